// Stand-in for the ad session of the OMID library that StartApp bundles (an ad service, not
// rebuilt here): an id and the publisher that events for it go to.
package com.iab.omid.library.startapp.adsession;

public abstract class b {
    public abstract String g();

    public abstract Publisher f();

    public interface Publisher {
        void a(String script, double timestamp);

        void b(String event, double timestamp);
    }
}
