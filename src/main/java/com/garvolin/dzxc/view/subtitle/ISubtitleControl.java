/*
 * Contract for a subtitle display: callers pass it a list of SubtitleModel entries, a language,
 * seek positions and play-state flags.
 */
package com.garvolin.dzxc.view.subtitle;

import java.util.ArrayList;

public interface ISubtitleControl {
    void setLanguage(int language);

    void setData(ArrayList<SubtitleModel> subtitles);

    void seekTo(int position);

    void setPause(boolean pause);

    void setStart(boolean start);

    void setStop(boolean stop);

    void setItemSubtitleEnglish(String subtitle);

    void setItemSubtitleChina(String subtitle);

    void setPlayOnBackground(boolean playOnBackground);
}
