/*
 * Holds the English interface strings that pair by index with ResourceCN: 14 texts, 8 titles, 68
 * error messages and a 2-entry error label pair. The arrays are public, static and not final, so
 * code that reassigns or edits them changes what every reader sees. Entries are plain literals,
 * some with embedded markup or line breaks.
 */
package com.iflytek.aipsdk.resource;

public class ResourceEN {


    /**
     * texts[0] carries an HTML anchor, so it needs a view that renders links; texts[12] and
     * texts[13] use \n to split tips onto lines.
     */
    public static String[] texts = {
            "Powered by <a href=\"http://help.example/msc/help.html\">Acme</a> ",
            "http://help.example/msc/help.html",
            "I know",
            "Details",
            "Cancel",
            "Done",
            "Settings",
            "More",
            "Restart",
            "Retry",
            "Replay",
            "Request result",
            "1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n4.Severel words can be once",
            "1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n3.Please use it in a relative quiet environment\n"
    };
    /**
     * titles[5] reads "Error" while the Chinese entry at that index reads as "error code", so the
     * two languages are not word-for-word matches.
     */
    public static String[] titles = {
            "Help",
            "Connecting server...",
            "Speak now",
            "Getting result...",
            "Getting audio...",
            "Error",
            "Acme TTS",
            "Uploading data",
    };


    /**
     * Order must stay in step with ResourceCN.errors: inserting or removing one entry shifts every
     * later message in one language only.
     */
    public static String[] errors = {
            "",
            "Network failure",
            "Connect timeout",
            "Invalid network connection",
            "Permission denied",
            "Invalid result",
            "Connect to server failed",
            "Invalid parameter",
            "Unexpected error",
            "Recording failed",
            "No match",
            "No speech detected",
            "Coding error",
            "Invalid text",
            "Open file failed",
            "Audioplayer error",
            "Out of memory",
            "Text overflow",
            "Login check failed",
            "Network is busy",
            "Invalid data",
            "Invalid grammar",
            "Local resource failed",
            "invalid user",
            "invalid password",
            "Permission denied VoiceApp",
            "Browser not installed",
            "engine busy,please wait",
            "engine init fail",
            "engine not installed",
            "local engine error",
            "script error",
            "invalid authorization",
            "No picture detected",
            "Picture no content",
            "Silent or low volume",
            "Noisy or short audio",
            "Not paper data",
            "Wrong paper content",
            "Wrong audio format",
            "Other data exception",
            "Wrong paper format",
            "Exist unlisted word",
            "Face not detected",
            "Face inclined to left",
            "Face inclined to right",
            "Face clockwise rotated",
            "Face anti-clockwise rotated",
            "Wrong image size",
            "Abnormal illumination",
            "Face occultation",
            "Invalid model",
            "Illegal input type",
            "Incomplete input",
            "Too much input data",
            "Kernel exception",
            "Rgn exceeded 9",
            "Truncated sonic wave",
            "Too much noise",
            "Low volume",
            "Zero audio",
            "Short audio",
            "Mismatching audio",
            "No enough audio",
            "No model found in hbase",
            "Model not found",
            "Model already existed",
            "Model is training"

    };

    /**
     * First entry labels an error code; the second equals errors[8].
     */
    public static String[] error_tag = {
            "Error code","Unexpected error",
    };




}
