// Stand-in for the AppMetrica SDK (analytics): the real one refuses the placeholder key, and no
// key can be had. It accepts the calls and sends nothing.
package com.yandex.metrica.impl.ob;

public class rf {
}
