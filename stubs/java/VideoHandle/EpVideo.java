/*
 * Stand-in for EpMedia (package VideoHandle): the video to edit and the pictures to burn in.
 */
package VideoHandle;

import java.util.ArrayList;
import java.util.List;

public class EpVideo {
    final String videoPath;
    final List<EpDraw> draws = new ArrayList<>();

    public EpVideo(String videoPath) {
        this.videoPath = videoPath;
    }

    public void addDraw(EpDraw draw) {
        draws.add(draw);
    }
}
