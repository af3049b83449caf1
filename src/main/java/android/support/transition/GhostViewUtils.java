/*
 * Routes ghost-view creation and removal through one Creator, chosen once when the class loads.
 * Callers therefore never need to branch on the platform version themselves.
 */
package android.support.transition;

import android.graphics.Matrix;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

class GhostViewUtils {
    private static final GhostViewImpl.Creator CREATOR;

    // Pick the ghost view implementation for the running API level
    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CREATOR = new GhostViewApi21.Creator();
        } else {
            CREATOR = new GhostViewApi14.Creator();
        }
    }

    /**
     * Returns whatever the chosen Creator builds for the view, its parent and the matrix.
     */
    static GhostViewImpl addGhost(View view, ViewGroup viewGroup, Matrix matrix) {
        return CREATOR.addGhost(view, viewGroup, matrix);
    }

    static void removeGhost(View view) {
        CREATOR.removeGhost(view);
    }
}
