/*
 * Stand-in for EpMedia (package VideoHandle): video edits done by the system's ffmpeg (Debian
 * package ffmpeg) on a worker thread instead of the bundled native library. No progress is
 * reported; onSuccess comes once the output file is complete.
 */
package VideoHandle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EpEditor {

    /**
     * 把每个 EpDraw 的图片缩放到 w x h 后叠加在 x,y，再按 OutputOption 的宽高输出
     */
    public static void exec(EpVideo epVideo, OutputOption outputOption, OnEditorListener listener) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-y", "-i", epVideo.videoPath));
        StringBuilder filter = new StringBuilder();
        String last = "0:v";
        for (int i = 0; i < epVideo.draws.size(); i++) {
            EpDraw draw = epVideo.draws.get(i);
            if (draw.isAnimation) {
                cmd.addAll(Arrays.asList("-ignore_loop", "0"));
            }
            cmd.addAll(Arrays.asList("-i", draw.picPath));
            filter.append("[").append(i + 1).append(":v]scale=").append(Math.round(draw.width)).append(":")
                    .append(Math.round(draw.height)).append("[p").append(i).append("];[").append(last)
                    .append("][p").append(i).append("]overlay=").append(draw.x).append(":").append(draw.y)
                    .append(draw.isAnimation ? ":shortest=1" : "").append("[v").append(i).append("];");
            last = "v" + i;
        }
        filter.append("[").append(last).append("]");
        if (outputOption.width > 0 || outputOption.height > 0) {
            //只给一边时另一边按比例
            filter.append("scale=").append(outputOption.width > 0 ? outputOption.width : -2).append(":")
                    .append(outputOption.height > 0 ? outputOption.height : -2);
        } else {
            filter.append("null");
        }
        filter.append("[out]");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[out]", "-map", "0:a?",
                "-c:a", "copy", "-pix_fmt", "yuv420p", outputOption.outPath));
        runAsync(cmd, outputOption.outPath, listener);
    }

    /**
     * 执行 ffmpeg 命令，cmd 不含开头的 ffmpeg，参数以空格分隔；输出文件已存在时覆盖
     *
     * @param duration 视频时长，原库用它算进度，这里不报进度
     */
    public static void execCmd(String cmd, long duration, OnEditorListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList("ffmpeg", "-y"));
        args.addAll(Arrays.asList(cmd.trim().split("\\s+")));
        runAsync(args, args.get(args.size() - 1), listener);
    }

    private static void runAsync(List<String> cmd, String outPath, OnEditorListener listener) {
        new Thread(() -> {
            boolean ok;
            try {
                Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
                process.getOutputStream().close();
                process.getInputStream().readAllBytes();//读完输出，免得 ffmpeg 阻塞
                ok = process.waitFor() == 0 && new File(outPath).exists();
            } catch (IOException | InterruptedException e) {
                ok = false;
            }
            if (ok) {
                listener.onSuccess();
            } else {
                listener.onFailure();
            }
        }).start();
    }

    public static class OutputOption {
        final String outPath;
        int width;
        int height;

        public OutputOption(String outPath) {
            this.outPath = outPath;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
