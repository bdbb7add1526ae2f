<ul id="menu-nav" class="menu"><li>首页</li><li>归档</li></ul>
