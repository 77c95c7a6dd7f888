package com.dalnovia.vidom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void queryListsMatchesWithPagingAndANewQueryReplacesThem() throws Exception {
        Activity search = Host.openFromMenu(R.id.action_search);
        View root = search.getWindow().getDecorView();
        SearchView searchView = search.findViewById(R.id.search_view);
        searchView.setQuery("mountain", true);
        // 5 titles match, over two pages
        Host.waitUntil(() -> Host.itemCount(root, R.id.rv_result) == 5);
        assertTrue(Host.texts(root).contains("Mountain goats"));

        searchView.setQuery("river", true);
        Host.waitUntil(() -> Host.itemCount(root, R.id.rv_result) == 1);
        assertTrue(Host.texts(root).contains("River walk"));
        assertEquals(View.GONE, search.findViewById(R.id.lyt_no_item).getVisibility());

        searchView.setQuery("volcano", true);
        Host.waitUntil(() -> search.findViewById(R.id.lyt_no_item).getVisibility() == View.VISIBLE);
        assertEquals(0, Host.itemCount(root, R.id.rv_result));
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
