/*
 * The pre-21 ghost view creator under the short name that h uses: f.a is the transition
 * library's own GhostViewApi14.Creator.
 */
package android.support.transition;

class f {

    static class a extends GhostViewApi14.Creator {
    }
}
