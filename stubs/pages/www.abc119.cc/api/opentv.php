<iframe class="f" src="http://www.abc119.cc/frame/1.html"></iframe>
