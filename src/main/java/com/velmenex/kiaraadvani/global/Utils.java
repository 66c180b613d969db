/*
 * Static helpers grouped into nested classes: a timer that spaces interstitial ads, a bitmap
 * cache, plain text file read/write, and persistence of the app settings as JSON. The file helpers
 * keep the target folder in a static field that is set on each cached read or save and then read
 * while the path is built, so that field is shared state across calls. Settings go through
 * FileUtils into one fixed JSON file and are held in a single in-memory SettingsData. For ad
 * spacing, callers call setCurrentTime when an ad is shown and canShowAd before the next one.
 */
package com.velmenex.kiaraadvani.global;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.velmenex.kiaraadvani.model.SettingsData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    // ----------------- INTERSTATIAL AD LOGIC ---------------------

    public static class interstatialAdTimeCounter {

        /**
         * Minimum gap between two ads, in seconds.
         */
        private static int DEFAULT_AD_WAIT_SEC = 60;
        /**
         * Epoch seconds of the last setCurrentTime call; it stays 0 until the first call.
         */
        static private long sCurrentTime;

        public static void setCurrentTime() {
            sCurrentTime = System.currentTimeMillis() / 1000;
        }

        /**
         * Example: setCurrentTime at second 1000 gives false at 1059 and true from 1060 on.
         */
        public static boolean canShowAd() {
            long now = System.currentTimeMillis() / 1000;
            long iDiff;

            // If no ad time was ever recorded, the first check always passes.
            if (sCurrentTime <= 0) {
                return true;
            }

            iDiff = (now - sCurrentTime);

            if (iDiff >= DEFAULT_AD_WAIT_SEC) {
                return true;
            }

            return false;
        }
    }

    // ----------------- BITMAP CACHE LOGIC ---------------------

    public static class BitmapStoreUtil {

        /**
         * Set only by saveToCacheFile; a direct call to getSavePath before any save concatenates
         * null, giving a folder named "null".
         */
        private static String mDownloadFolder;

        /**
         * With mounted external storage this returns storage root plus folder, creating one level
         * with mkdir and ignoring its result; otherwise it returns the data directory itself,
         * without the folder.
         */
        public static File getSavePath() {
            File path = null;
            if (hasSDCard()) { // SD card
                path = new File(getSDCardPath() + "/" + mDownloadFolder + "/");
                path.mkdir();
            } else {
                path = Environment.getDataDirectory();
            }
            return path;
        }

        public static String getCacheFilename(String fileName) {
            return getSavePath().getAbsolutePath() + "/" + fileName;
        }

        /**
         * Returns null when the file is missing, when decodeFile cannot decode it, or when any
         * exception is thrown.
         */
        public static Bitmap loadFromFile(String cacheFileName) {
            try {
                File file = new File(cacheFileName);
                if (!file.exists()) {
                    return null;
                }
                return BitmapFactory.decodeFile(cacheFileName);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * The folder must be stored before getCacheFilename runs, because the path is built from
         * that shared field.
         */
        public static void saveToCacheFile(Bitmap bmp, String fileName, String folderName) {

            mDownloadFolder = folderName;

            String filePath = getCacheFilename(fileName);
            saveToFile(filePath, bmp);
        }

        /**
         * Writes JPEG at quality 100 and overwrites any existing file; exceptions are swallowed,
         * so the caller gets no failure signal.
         */
        public static void saveToFile(String strFileName, Bitmap bmp) {
            try {
                FileOutputStream fos = new FileOutputStream(strFileName);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
            }
        }

        public static boolean hasSDCard() { // 判断是否有SD卡
            String status = Environment.getExternalStorageState();
            return status.equals(Environment.MEDIA_MOUNTED);
        }

        public static String getSDCardPath() {
            File path = Environment.getExternalStorageDirectory();
            return path.getAbsolutePath();
        }
    }

    public static class FileUtils {

        /**
         * Kept apart from the BitmapStoreUtil folder field, so setting one does not affect the
         * other.
         */
        private static String mDownloadFolder;

        /**
         * Returns early when the folder already exists; without external storage the folder is
         * appended under the data directory but is not created.
         */
        public static File getSavePath() {
            File path = null;
            if (hasSDCard()) { // SD card
                path = new File(getSDCardPath() + "/" + mDownloadFolder + "/");

                if (path.exists())
                    return path;

                path.mkdir();
            } else {
                path = new File(Environment.getDataDirectory().toString() + "/" + mDownloadFolder + "/");
            }
            return path;
        }

        public static boolean hasSDCard() { // 判断是否有SD卡
            String status = Environment.getExternalStorageState();
            return status.equals(Environment.MEDIA_MOUNTED);
        }

        public static String getSDCardPath() {
            File path = Environment.getExternalStorageDirectory();
            return path.getAbsolutePath();
        }

        public static String getCacheFilename(String fileName) {
            return getSavePath().getAbsolutePath() + "/" + fileName;
        }

        /**
         * Returns an empty string when the file is missing or unreadable.
         */
        public static String readCacheFile(String fileName, String folderName) {

            mDownloadFolder = folderName;

            String filePath = getCacheFilename(fileName);
            return readFile(filePath);
        }

        public static void saveToCacheFile(String data, String fileName, String folderName) {

            mDownloadFolder = folderName;

            String filePath = getCacheFilename(fileName);
            writeToFile(filePath, data);
        }

        /**
         * Replaces the whole file content; any exception is ignored.
         */
        public static void writeToFile(String strFileName, String strReadStream) {

            FileWriter fileWriter = null;

            try {
                fileWriter = new FileWriter(strFileName);
                BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.write(strReadStream);
                bufferedWriter.close();
            } catch (Exception e) {
            }
        }

        /**
         * Lines are joined without separators, because readLine strips line endings, so "a\nb"
         * reads back as "ab".
         */
        public static String readFile(String strFileName) {
            FileReader fileReader = null;
            String data = "";

            try {
                StringBuffer buf = new StringBuffer();

                fileReader = new FileReader(strFileName);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    buf.append(line);
                }

                data = buf.toString();
                bufferedReader.close();
            } catch (Exception e) {
            }

            return data;
        }
    }

    public static class SettingsFileManager {
        /**
         * One shared instance with push enabled by default; every getSettingsData call returns
         * this same object.
         */
        private static SettingsData sSettingsData = new SettingsData(true);
        private static String SETTINGS_JSON_FILE = "app_settings_data.json";
        private static String FOLDER = "ImageWorld";

        private static JSONObject jsonSettingsObject;

        /**
         * Non-empty file content is parsed and applied to the shared instance. Empty content, as
         * when the file is missing, writes the current defaults out instead. On a parse error the
         * stack trace is printed and the in-memory values are returned unchanged.
         */
        public static SettingsData getSettingsData() {

            JSONObject jsonElement;
            String settingsJSon = FileUtils.readCacheFile(SETTINGS_JSON_FILE, FOLDER);

            try {
                if (settingsJSon.length() > 0 && !settingsJSon.isEmpty()) {
                    jsonElement = new JSONObject(settingsJSon);
                    sSettingsData.updateFromJSON(jsonElement);
                } else {
                    writeSettingsJSON();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return sSettingsData;
        }

        /**
         * Updates the in-memory flag and persists it right away.
         */
        public static void updatePushNotification(final boolean m_bPushNotification) {
            sSettingsData.m_bPushNotification = m_bPushNotification;
            writeSettingsJSON();
        }

        public static void writeSettingsJSON() {
            // toString of SettingsData produces the JSON text that is stored.
            FileUtils.saveToCacheFile(sSettingsData.toString(), SETTINGS_JSON_FILE, FOLDER);
        }
    } // ----------------- SETTINGS FILE MANAGER ---------------------
}
