package com.velnorel.interpreter.speaker;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;
import android.util.Log;

import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.TtsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text-to-speech wrapper. Copies model files from assets to external storage, then authorizes and
 * initializes the synthesizer in mix mode. isSuccess reflects the last init or reported error.
 */
public class Speaker {

    // Application info
    private static final String TEMP_DIR = Environment.getExternalStorageDirectory().getPath() + "/Interpreter";
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_API_KEY";
    private static final String APP_SECRET = "YOUR_SECRET_KEY";

    // Resource file location
    private static final String TEXT_FILENAME = "bd_etts_text.dat";
    private static final String MODEL_FILENAME = "bd_etts_common_speech_m15_mand_eng_high_am-mix_v3.0.0_20170505.dat";
    private static final String MODEL_FILENAME_AS = "bd_etts_common_speech_as_mand_eng_high_am_v3.0.0_20170516.dat";
    private static final String MODEL_FILENAME_F7 = "bd_etts_common_speech_f7_mand_eng_high_am-mix_v3.0.0_20170512.dat";
    private static final String MODEL_FILENAME_YYJW = "bd_etts_common_speech_yyjw_mand_eng_high_am-mix_v3.0.0_20170512.dat";

    private SpeechSynthesizer speechSynthesizer;
    private boolean isSuccess = false;

    private Context context;

    public Speaker(Context context) {
        init(context, 0);
    }

    public Speaker(Context context, int speakerID) {
        init(context, speakerID);
    }

    /**
     * A retry always uses speaker 0, so a speakerID given to the constructor is not reapplied.
     * speechSynthesizer stays null if the resources still cannot be prepared, and nothing is then
     * spoken: -1 is returned.
     */
    public int speak(String text) {
        // if not initiated
        if (speechSynthesizer == null)
            init(context, 0);

        return speechSynthesizer == null ? -1 : speechSynthesizer.speak(text);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        this.isSuccess = success;
    }

    /**
     * stop and setSpeaker need a completed resource check first; before that, speechSynthesizer is
     * null.
     */
    public void stop(){
        speechSynthesizer.stop();
    }

    public void setSpeaker(String speaker){
        speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, speaker);
    }

    /**
     * Stores context first because writeResource reads assets through it. Returns early, leaving
     * speechSynthesizer null, when resources cannot be copied or read.
     */
    private void init(Context context, int speakerID) {
        this.context = context;

        // Check resource
        if (!checkResources() || !checkOfflineResources()) {
            return;
        }
        else {
            // Initiate speaker
            speechSynthesizer = SpeechSynthesizer.getInstance();
            speechSynthesizer.setContext(context);
            speechSynthesizer.setSpeechSynthesizerListener(new SpeakListener(this));
            // app id
            speechSynthesizer.setAppId(APP_ID);
            // Key pairs
            speechSynthesizer.setApiKey(APP_KEY, APP_SECRET);
            // Specify speaker
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_SPEAKER, Integer.toString(speakerID));
            // Set mix mode
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_MIX_MODE, SpeechSynthesizer.MIX_MODE_DEFAULT);
            // Set text version model
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_TEXT_MODEL_FILE, TEMP_DIR + File.separator + TEXT_FILENAME);
            // Set voice model
            speechSynthesizer.setParam(SpeechSynthesizer.PARAM_TTS_SPEECH_MODEL_FILE, TEMP_DIR + File.separator + MODEL_FILENAME);

            // Uses the ring stream, so the ringer volume controls speech volume.
            speechSynthesizer.setAudioStreamType(AudioManager.STREAM_RING);

            // Authorization and Initialization
            isSuccess = speechSynthesizer.auth(TtsMode.MIX).isSuccess();
            // initTts runs only after auth succeeds, and a return of 0 counts as success.
            if (isSuccess) {
                isSuccess = speechSynthesizer.initTts(TtsMode.MIX) == 0;
            }
        }
    }

    /**
     * Preparation for speaker initialization. Confirm this device's ability to use speaker's model.
     * @return if creating dir and configure parameter files were success.
     */
    private boolean checkResources() {
        // Each step runs only if the previous one succeeded, so the first failure stops all
        // further copying.
        boolean isSuccess;

        // If have no write permission, return false
        isSuccess = makeDir(TEMP_DIR);
        isSuccess = isSuccess && writeResource(false, TEXT_FILENAME, TEMP_DIR + File.separator + TEXT_FILENAME);
        isSuccess = isSuccess && writeResource(false, MODEL_FILENAME, TEMP_DIR + File.separator + MODEL_FILENAME);
        isSuccess = isSuccess && writeResource(false, MODEL_FILENAME_AS, TEMP_DIR + File.separator + MODEL_FILENAME_AS);
        isSuccess = isSuccess && writeResource(false, MODEL_FILENAME_F7, TEMP_DIR + File.separator + MODEL_FILENAME_F7);
        isSuccess = isSuccess && writeResource(false, MODEL_FILENAME_YYJW, TEMP_DIR + File.separator + MODEL_FILENAME_YYJW);

        return isSuccess;
    }

    /**
     * Model validation verification and look through log when return false.
     * @return if model data is valid
     */
    private boolean checkOfflineResources() {
        // Only the text model and the default speech model are verified; the other copied models
        // are not.
        String[] filenames = {TEMP_DIR + File.separator + TEXT_FILENAME,
                TEMP_DIR + File.separator + MODEL_FILENAME};

        for (String path : filenames) {
            File f = new File(path);
            if (!f.canRead() || !f.exists()) {
                Log.e(this.getClass().toString(), "文件写入错误");
                return false;
            }
        }

        return true;
    }

    /**
     * Copies an asset to destname unless the file already exists; passing true forces overwriting.
     * Existing files are not checked for completeness. Returns true when nothing needed copying,
     * and false on any exception, after deleting the partial file so that a later run copies it
     * again.
     */
    private boolean writeResource(boolean autoDelete2Create, String resSourceFilename, String destname) {
        File f4Delete = new File(destname);
        if (!f4Delete.exists() || autoDelete2Create) {
            // load data from assets
            InputStream is = null;
            FileOutputStream os = null;
            try {
                is = context.getResources().getAssets().open(resSourceFilename);
                os = new FileOutputStream(destname);
                byte[] buffer = new byte[2048];
                int size = 0;
                while ((size = is.read(buffer, 0, 1024)) != -1) {
                    os.write(buffer, 0, size);
                }
            } catch (Exception e) {
                e.printStackTrace();
                f4Delete.delete();
                return false;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return true;
    }

    /**
     * Create dir. If already exist, nothing will happen.
     * @param dir the dir path in string
     * @return if the target dir exists or was created.
     */
    private boolean makeDir(String dir) {
        File file = new File(dir);
        // If file already exists, don't create it.
        if (!file.exists()) {
            // mkdirs returns false if creation fails, for example without write access to external
            // storage.
            return file.mkdirs();    // for those little probability scenes created failure.
        }

        return true;
    }
}
