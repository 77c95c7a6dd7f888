/*
 * Wraps one package-visible value, bounded by rf, exposed through a getter.
 */
package unnamed;

import android.support.annotation.NonNull;

import com.yandex.metrica.impl.ob.rf;

public class ItemHolder<T extends rf> {

    @NonNull
    T value;

    @NonNull
    public T getValue() {
        return value;
    }

}
