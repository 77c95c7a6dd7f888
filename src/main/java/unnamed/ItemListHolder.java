/*
 * Holds a list of ItemHolder entries of any rf subtype and returns the field itself, not a copy.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.yandex.metrica.impl.ob.rf;

import java.util.List;

public class ItemListHolder {

    @NonNull
    private List<ItemHolder<? extends rf>> items;

    @NonNull
    public List<ItemHolder<? extends rf>> getItems() {
        return items;
    }

}
