/*
 * Robolectric checks that GenericArrayAdapter shows each item's text in a row, adds a collection
 * unless all its items are already present, removes by index, clears, and refuses a row layout
 * whose root is not a TextView.
 */
package com.norretor.commons.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GenericArrayAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String row(GenericArrayAdapter<?> adapter, int position) {
        // Builds a fresh row with no view to reuse and reads its text.
        return ((TextView) adapter.getView(position, null, new FrameLayout(context))).getText().toString();
    }

    @Test
    public void rowsShowItemsAndAddAllSkipsOnlyWhollyPresentCollections() {
        GenericArrayAdapter<Object> adapter = new GenericArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        adapter.addAll(Arrays.<Object>asList("a", 7));
        assertEquals("a", row(adapter, 0));
        // Items that aren't strings show their toString, so 7 reads as "7".
        assertEquals("7", row(adapter, 1));

        // Every item here is already present, so the call adds nothing. The next call has "b" as a
        // new item, so it is added whole, duplicate "a" included.
        adapter.addAll(Arrays.<Object>asList(7, "a"));
        adapter.addAll(Arrays.<Object>asList("a", "b"));
        assertEquals(Arrays.<Object>asList("a", 7, "a", "b"), adapter.getItems());

        adapter.removeAt(0);
        assertEquals(Arrays.<Object>asList(7, "a", "b"), adapter.getItems());
        adapter.clear();
        assertEquals(0, adapter.getCount());
    }

    @Test(expected = IllegalStateException.class)
    public void rowLayoutThatIsNoTextViewIsRefused() {
        GenericArrayAdapter<String> adapter = new GenericArrayAdapter<>(context, android.R.layout.simple_list_item_2);
        adapter.addAll(Arrays.asList("a"));
        row(adapter, 0);
    }
}
