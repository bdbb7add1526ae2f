<iframe class="f" src="http://www.abc119.cc/frame/2.html"></iframe>
