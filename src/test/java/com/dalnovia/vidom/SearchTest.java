/*
 * Checks the search screen: a submitted query fills rv_result page by page, a later query replaces
 * those rows, and a query with no match shows the empty view. It also drives VideoAdapter2
 * directly with hand-built results, and submits an empty query through the SearchView's private
 * listener. The result helper builds a SearchItemModel with only a video id, a title and a high
 * thumbnail set.
 */
package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.dalnovia.vidom.model.SearchItemModel;
import com.dalnovia.vidom.model.Snippet;
import com.dalnovia.vidom.model.Thumbnail;
import com.dalnovia.vidom.model.TypeThumbnail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.VideoAdapter2;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void queryListsMatchesWithPagingAndANewQueryReplacesThem() throws Exception {
        Activity search = Host.openFromMenu(R.id.action_search);
        View root = search.getWindow().getDecorView();
        SearchView searchView = search.findViewById(R.id.search_view);
        // Passing true submits the query instead of only typing it.
        searchView.setQuery("mountain", true);
        // 5 titles match, over two pages
        Host.waitUntil(() -> Host.itemCount(root, R.id.rv_result) == 5);
        assertTrue(Host.texts(root).contains("Mountain goats"));

        searchView.setQuery("river", true);
        // One row, not six, so the new query's results replaced the earlier ones.
        Host.waitUntil(() -> Host.itemCount(root, R.id.rv_result) == 1);
        assertTrue(Host.texts(root).contains("River walk"));
        assertEquals(View.GONE, search.findViewById(R.id.lyt_no_item).getVisibility());

        searchView.setQuery("volcano", true);
        // Waits on the empty view rather than on the count, and then checks that the list was
        // emptied too.
        Host.waitUntil(() -> search.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        assertEquals(0, Host.itemCount(root, R.id.rv_result));
    }

    static SearchItemModel result(String videoId, String title) {
        SearchItemModel item = new SearchItemModel();
        // The id field is itself a SearchItemModel whose videoId names the video; result(null,
        // null) leaves it null, as for the channel's result below.
        item.id = new SearchItemModel();
        item.id.videoId = videoId;
        item.snippet = new Snippet();
        item.snippet.title = title;
        item.snippet.thumbnails = new Thumbnail();
        item.snippet.thumbnails.high = new TypeThumbnail();
        item.snippet.thumbnails.high.url = "http://127.0.0.1:18931/media/" + videoId + ".jpg";
        return item;
    }

    @Test
    public void aResultWithoutAVideoIdIsHiddenAndStillAsksForTheNextPage() throws Exception {
        Activity search = Host.openFromMenu(R.id.action_search);
        List<Integer> asked = new ArrayList<>();
        // a page that ends with a channel's result
        VideoAdapter2 adapter = new VideoAdapter2(search, Arrays.asList(result("v01", "Mountain sunrise"),
                result(null, null)), asked::add);
        // The row is created with view type 0 and is first bound to position 1, the item with no
        // video id.
        VideoAdapter2.VideoViewHolder row = adapter.createVideoViewHolder(search.findViewById(R.id.rv_result), 0);
        adapter.bindVideoViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.cv_item_video).getVisibility());
        // Binding the last of the two items called the page callback once, with 1, even though its
        // row is hidden.
        assertEquals(Arrays.asList(1), asked);

        // the same row, recycled for a video, shows again
        adapter.bindVideoViewHolder(row, 0);
        // Both containers must be made visible again on bind, or a row hidden for a channel would
        // stay hidden when it is reused for a video.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.cv_item_video).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.ll_item_video).getVisibility());
    }

    @Test
    public void emptyQueryAsksToFillTheForm() throws Exception {
        Activity search = Host.openFromMenu(R.id.action_search);
        // SearchView itself drops an empty submit, so its listener is called as a keyboard's
        // action would
        Field listener = SearchView.class.getDeclaredField("mOnQueryChangeListener");
        listener.setAccessible(true);
        ((SearchView.OnQueryTextListener) listener.get(search.findViewById(R.id.search_view))).onQueryTextSubmit("");
        assertEquals(search.getString(R.string.fill_form), Host.toastText());
    }
}
