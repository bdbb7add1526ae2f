/*
 * Crawls a torrent listing site through category, page and item levels, fetching pages with
 * Durllib_2.GET and extracting a torrent link and a magnet link for each item. The category arrays
 * are instance fields, so manageSort and its callees run on an instance, while the fetch-and-parse
 * helpers are static and can be called on their own. Each static helper that fetches a page
 * catches exceptions and returns a default: 0 pages, an empty list or null. main only sets a
 * referer header and downloads one fixed torrent file.
 */
package Dproject;

import Dre.Dre_2;

import Durllib.Durllib_2;

import Dutil.Dattribute;

import java.util.ArrayList;

public class P990bt {
    public static final String URL_ROOT = "https://www.990bt.com/";
    String[] SORT_NAME = { "AV有码", "AV无码", "国产自拍" };
    String[] SORT = { "sort-1-1.html", "sort-2-1.html", "sort-3-1.html" };

    /**
     * BTS_ONES_PAGES_SORTS is the only level that walks every category.
     */
    public static final int BTS_ONE_PAGE_SORT = 1;
    public static final int BTS_ONES_PAGE_SORT = 2;
    public static final int BTS_ONES_PAGES_SORT = 3;
    public static final int BTS_ONES_PAGES_SORTS = 4;

    // how deep the crawl goes; each loop stops after its first item below its level
    public static int LEVEL_WANT = 0;

    /**
     * Each URL is labelled with the SORT_NAME at the same index, so the two arrays must keep the
     * same length and order.
     */
    public void manageSort() {
        for (int i = 0; i < SORT.length; ++i) {
            String url_sort = URL_ROOT + SORT[i];
            System.out.println(SORT_NAME[i] + ":url_root:" + url_sort);
            managePage(url_sort);
            if (LEVEL_WANT < BTS_ONES_PAGES_SORTS)
                break;
        }
    }

    /**
     * Page URLs replace the number after the last hyphen. For sort-1-1.html, pos is the second
     * hyphen, so page 2 gives sort-1-2.html and page 1 rebuilds the input unchanged.
     */
    public void managePage(String url_sort) {
        Integer num_page = getNumOfPage(url_sort);
        int pos = url_sort.lastIndexOf("-");
        for (int i = 1; i <= num_page; ++i) {

            String url_ones = url_sort.substring(0, pos + 1) + i + ".html";
            System.out.println("url_ones:" + url_ones);
            manageOnes(url_ones);
            if (LEVEL_WANT < BTS_ONES_PAGES_SORT)
                break;
        }
    }

    /**
     * Prints each row's attributes before following its relative url. When LEVEL_WANT is below
     * BTS_ONES_PAGE_SORT, only the first row is visited.
     */
    public void manageOnes(String url_ones) {
        ArrayList<Dattribute> attr_ones = getOnesOfPage(url_ones);
        for (int i = 0; i < attr_ones.size(); ++i) {
            attr_ones.get(i).print();
            String url_one = URL_ROOT + attr_ones.get(i).get("url");
            System.out.println("url_one:" + url_one);
            manageOne(url_one);
            if (LEVEL_WANT < BTS_ONES_PAGE_SORT)
                break;
        }
    }

    /**
     * Category summary holding the URL and the page count, filled in by getStatisticOfSort.
     */
    public static class Sort {
        Integer num_page = null;
        String home = null;

        public Integer getNum_page() {
            return num_page;
        }

        public void setNum_page(Integer num_page) {
            this.num_page = num_page;
        }

        public String getHome() {
            return home;
        }

        public void setHome(String home) {
            this.home = home;
        }
    }

    public static Integer getNumOfPage(String url_sort) {
        ArrayList<String> tmp = null;
        // The greedy [\s\S]+ makes group 1 the last numeric link that is still followed by 下一页,
        // and that number is taken as the page count. The result is 0 on no match or on a fetch
        // error.
        String regex_num_page = "class=.pages clear.>[\\s\\S]+>(\\d+)</a>[\\s\\S]+?下一页";
        String html = null;
        Integer num_page = 0;

        try {
            html = Durllib_2.GET(url_sort);
            tmp = Dre_2.find(html, regex_num_page, 1);
            if (tmp.size() > 0) {
                num_page = Integer.valueOf(tmp.get(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return num_page;
    }

    public static Sort getStatisticOfSort(String url_sort) {
        Sort sort = new Sort();

        Integer num_page = getNumOfPage(url_sort);
        sort.setNum_page(num_page);
        sort.setHome(url_sort);

        return sort;
    }

    /**
     * Uses the same rule as managePage: a URL ending sort-2-1.html with page 5 gives
     * sort-2-5.html. With no hyphen, pos is -1 and the result is just 5.html.
     */
    public static String generatePageUrl(String url_sort, int page_number) {
        int pos = url_sort.lastIndexOf("-");
        String url_page = url_sort.substring(0, pos + 1) + page_number + ".html";

        return url_page;
    }

    public void manageOne(String url_one) {
        // getOneOfPage returns null on no match or on error, and the item is skipped.
        Dattribute attr_one = getOneOfPage(url_one);
        if (attr_one != null)
            attr_one.print();
    }

    public static ArrayList<Dattribute> getOnesOfPage(String url_ones) {
        // Stays empty when the table is missing or the fetch throws.
        ArrayList<Dattribute> attr_ones = new ArrayList<Dattribute>();
        ArrayList<String> tmp = null;
        String regex_box_ones = "id=.listTable.+?>([\\s\\S]+?)</table>";
        // Runs only inside the listTable block. Groups 1 to 4 map to url, desc, size and num_bt,
        // and desc is captured only as a run of non-space characters ending at </a>.
        String regex_attr_one = "<td style=.text-align:left;.>[\\s\\S]*?href=.(.+?)\"[\\s\\S]+?>[\\s]+?([\\S]+?)</a>[\\s\\S]+?<td>(.+?)</td>[\\s\\S]*?class=.bts_2.>(\\d+?)</span>";
        String[] attr = { "null", "url", "desc", "size", "num_bt" };
        try {
            String html = Durllib_2.GET(url_ones);
            tmp = Dre_2.find(html, regex_box_ones, 1);
            if (tmp.size() > 0) {
                String box_ones = tmp.get(0);
                attr_ones = Dre_2.find(box_ones, regex_attr_one, attr);
            } else {
                System.out.println("find no attr_ones at " + url_ones);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attr_ones;
    }

    /**
     * Uses only the first match: group 1 is the link before 点击此处下载种子 and group 2 is the link
     * before 使用磁力链下载. The two helpers below prefix URL_ROOT to each.
     */
    public static Dattribute getOneOfPage(String url_one) {
        String regex_attr_one = "href=.(.+?)\">点击此处下载种子[\\s\\S]+?href=.(.+?)\">使用磁力链下载";
        ArrayList<Dattribute> tmp = null;
        String[] attr_one_a = { "null", "url_download", "url_magnet" };
        Dattribute attr_one = null;
        try {
            String html = Durllib_2.GET(url_one);
            tmp = Dre_2.find(html, regex_attr_one, attr_one_a);
            if (tmp.size() > 0) {
                attr_one = tmp.get(0);
            } else {
                System.out.println("find no attr_one at " + url_one);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return attr_one;
    }

    /**
     * attr_one is dereferenced without a check, so the item page must match, or getOneOfPage's
     * null ends in a NullPointerException.
     */
    public static String getTorrentUrl(String url_one) {
        Dattribute attr_one = getOneOfPage(url_one);
        String url_download = URL_ROOT + attr_one.get("url_download");
        return url_download;
    }

    /**
     * Fetches the item page again, so calling both this and getTorrentUrl requests the page twice.
     */
    public static String getTorrentMagnet(String url_one) {
        Dattribute attr_one = getOneOfPage(url_one);
        String url_magnet = URL_ROOT + attr_one.get("url_magnet");
        return url_magnet;
    }

    public static void main(String args[])
    {
        // Sets the referer in Durllib_2's static RequestProperty map before any request.
        Durllib_2.RequestProperty.put("referer", "https://www.990bt.com/");
        P990bt bt = new P990bt();

        try {
            // Downloads one fixed torrent to a Windows path. Any failure is printed and not
            // rethrown.
            Durllib_2.download("https://www.990bt.com/down.php?date=1496848842&hash=7618ab02e980ee2763fe41d1f9b29259a8f9de4d", "D:\\990bt\\test.torrent", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
