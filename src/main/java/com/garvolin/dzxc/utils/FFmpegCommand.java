/*
 * Builds FFmpeg command lines for copying, cutting, mixing and re-volumeing audio, turning an
 * image list into video, concatenating and trimming video, and adding music or an image overlay.
 * Every builder first deletes the file at outputPath, at build time rather than when the command
 * runs, so an earlier result is gone even if the command later fails. Most return an argument
 * array, the form RunFFmpegCmdTask passes to LoadJNI; getImgToVideoCmd, getVideoConcat and
 * getAvCutCmd return one space-joined string instead.
 */
package com.garvolin.dzxc.utils;

import android.util.Log;

import com.garvolin.mylibraryingithub.FileUtils;

public class FFmpegCommand {
    private static final String TAG = FFmpegCommand.class.getSimpleName();

    //音频文件拷贝
    public static String[] getMusicCopyCmd(String inputPath, String outputPath) {
        FileUtils.deleteFile(outputPath);
        return new String[]{
                "ffmpeg", "-i", inputPath, outputPath
        };
    }

    //图片生成视频
    public static String getImgToVideoCmd(String listPath, String outputPath) {
        FileUtils.deleteFile(outputPath);
        // The input is a concat list file; -vsync vfr passes frames with their own timestamps
        // instead of duplicating them to a constant rate, and yuv420p is the pixel format most
        // players accept.
        return "ffmpeg -f concat -i " + listPath + " -vsync vfr -pix_fmt yuv420p " + outputPath;

    }

    //调整音频音量
    public static String[] setMusicVolume(String volume, String inputPath, String outputPath) {
        FileUtils.deleteFile(outputPath);
        //ffmpeg - i input - vcodec copy - af "volume=3dB" output.aac
        String[] command = new String[]{
                "ffmpeg", "-i", inputPath, "-vcodec", "copy", "-af", "volume=" + volume + "dB", outputPath
        };
        // volume is spliced into the filter in dB, e.g. "3" gives volume=3dB and "-5" gives
        // volume=-5dB; the loop then logs each argument in order so the full command shows in
        // logcat.
        for (int j = 0; j < command.length; j++) {
            Log.i(TAG, "setMusicVolume: " + command[j]);
        }
        return command;
    }


    //视频拼接
    public static String getVideoConcat(String listPath, String outputPath) {
        FileUtils.deleteFile(outputPath);
        // -c copy joins the listed clips without re-encoding, so they need matching codecs and
        // parameters.
        return "ffmpeg -f concat -i " + listPath + " -c copy " + outputPath;
    }

    //视频裁切
    public static String getAvCutCmd(String videoDuration, String inputPath, String outputPath) {
        FileUtils.deleteFile(outputPath);
        // -ss and -t before -i seek on the input and keep only its first videoDuration, e.g.
        // "00:00:10" keeps ten seconds; audio is copied while video is re-encoded by default.
        return "ffmpeg -ss 00:00:00 -t " + videoDuration + " -i " + inputPath + " -acodec copy " + outputPath;
    }

    //音频裁切
    //ffmpeg -i input.mp3 -ss 00:00:30 -t 00:00:04(裁切时长) -acodec copy output.mp3
    public static String[] getMusicCutCmd(String startTime, String cutTime, String inputPath, String outputPath) {
        FileUtils.deleteFile(outputPath);
        // Here -ss and -t follow -i, so they apply to the output: startTime "00:00:30" with
        // cutTime "00:00:04" keeps the four seconds from 0:30 to 0:34, copied without re-encoding.
        String[] command = new String[]{
                "ffmpeg", "-i", inputPath, "-ss", startTime, "-t", cutTime, "-acodec", "copy", outputPath
        };
        for (int j = 0; j < command.length; j++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + command[j]);
        }
        return command;
    }


    //给视频单独加入一段音乐
    //ffmpeg -i nn.mp4  -i vvv.mp3  -strict -2  vvv.mp4
    public static String[] getVideoAddMusicCmd(String inputPath, String musicPath, String outputPath) {
        FileUtils.deleteFile(outputPath);
        // -strict -2 lets FFmpeg use its experimental encoders, and -y overwrites the output
        // without asking.
        String[] command = new String[]{
                "ffmpeg", "-i", inputPath, "-i", musicPath, "-strict", "-2", "-y", outputPath
        };
        for (int j = 0; j < command.length; j++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + command[j]);
        }
        return command;
    }




    //给视频贴纸
    public static String[] getVideoImgCmd(String inputPath, String imgPath, String outputPath) {
        FileUtils.deleteFile(outputPath);
        // overlay=10:10 draws the image 10 pixels from the video's left and top edges; filtering
        // forces a video re-encode, done with libx264, while audio is copied, and
        // -max_muxing_queue_size 1024 enlarges the packet buffer the muxer may hold.
        String[] command = new String[]{
                "ffmpeg",
                "-i", inputPath,
                "-i", imgPath,
                "-max_muxing_queue_size", "1024",
                "-filter_complex", "overlay=10:10",
                "-vcodec", "libx264",
                "-acodec", "copy",
                "-strict",
                "-2",
                outputPath
        };
        for (int j = 0; j < command.length; j++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + command[j]);
        }
        return command;
    }


    //多段音频混合
    //ffmpeg -i input1.mp3 -i input2.mp3 -i input3.mp3 -filter_complex amix=inputs=3:duration=longest:dropout_transition=2 -ac 2 output.mp3
    //ffmpeg -i input1.mp3 -i input2.mp3 -filter_complex amix=inputs=2:duration=shortest:dropout_transition=2 output.mp3
    public static String[] getCompoundAudioCmd(String input1, String input2, String outputPath) {
        FileUtils.deleteFile(outputPath);
        // amix stops at input1's length and renormalizes volume over 2 seconds when a stream ends;
        // -f mp3 forces MP3 output whatever outputPath's extension is.
        String[] command = new String[]{
                "ffmpeg",
                "-i", input1,
                "-i", input2,
                "-filter_complex", "amix=inputs=2:duration=first:dropout_transition=2"/*first为以第一个流时长为准，longest为以最长的流时长为准*/, "-f", "mp3", outputPath
        };
        for (int j = 0; j < command.length; j++) {
            Log.i(TAG, "getVideoAddMusicCmd: " + command[j]);
        }
        return command;
    }

}
