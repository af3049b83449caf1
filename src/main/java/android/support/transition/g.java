/*
 * The API 21+ ghost view creator under the short name that h uses: g.a is the transition
 * library's own GhostViewApi21.Creator.
 */
package android.support.transition;

class g {

    static class a extends GhostViewApi21.Creator {
    }
}
