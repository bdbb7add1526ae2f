<li><a class="showPlay" href="vod-detail-id-291998.html"><img data-url="c.jpg"></a><div class="movie-headline"><a target="_blank">名</a></div><p>角色</p></li>
