package com.belnonia.siaci.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.belnonia.siaci.R;
import com.belnonia.siaci.SiaciApplication;
import com.belnonia.siaci.activities.BaseActivity;
import com.belnonia.siaci.model.webservices.Language;
import com.belnonia.siaci.model.webservices.LanguageRegistry;
import com.belnonia.siaci.network.TraductionRequest;
import com.belnonia.siaci.network.TranslationVersionRequest;
import com.belnonia.siaci.network.callbacks.ActivityCallback;
import com.belnonia.siaci.util.AppUtils;
import com.belnonia.siaci.util.LanguageManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Keeps the translation files under the app's files directory in sync with the server, and fills
 * the language catalog from them.
 */
public class ResponseParser {

    public interface SessionCallback {
        void onUpToDate();
        void onDownloaded();
    }

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Starts true and turns false only once translations are loaded or a download answer arrives;
     * failure paths leave it true.
     */
    private boolean updating = true;
    private String version; // Version à sauvegarder

    /**
     * Ends with a separator so langFile can append a bare file name.
     */
    private static final String langDir = "lang" + File.separator;
    /**
     * Languages that must all exist locally for hasTranslations to return true.
     */
    private final static String[] languageCodes = new String[] { "fr-FR", "en-GB" };
    private final String langPath;

    public ResponseParser(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences("siaci_preferences", Context.MODE_PRIVATE);
        this.langPath = context.getFilesDir().getPath() + File.separator + langDir;
    }

    private FileOutputStream openStream(File file) throws IOException {
        if (!file.exists())
            //noinspection ResultOfMethodCallIgnored
            file.createNewFile();

        // FileOutputStream truncates an existing file, so earlier content is replaced rather than
        // appended to.
        return new FileOutputStream(file);
    }

    private File getLangDirectory() {
        return new File(langPath);
    }

    /**
     * Sauvegarde la version dans les préférences
     */
    private void saveVersion() {
        // Save version in preferences
        SharedPreferences.Editor editor = this.preferences.edit();
        editor.putString("PrefVersionTranslation", version);
        // apply writes to disk asynchronously; the in-memory preference is visible at once.
        editor.apply();
    }

    /**
     * @return Version actuellement téléchargée
     */
    public String getVersion() {
        // The default "0.0.0" compares lower than any server version, so a missing value forces a
        // download.
        return this.preferences.getString("PrefVersionTranslation", "0.0.0");
    }

    /**
     * @return Vrai si une mise à jour est en cours
     */
    public boolean getUpdating() {
        return this.updating;
    }

    public void resetVersion() {
        // Also overwrites the pending version field, so a later saveVersion writes "0.0.0" unless
        // setVersion runs again.
        this.setVersion("0.0.0");
        this.saveVersion();
    }

    /**
     * Charge les traductions via les fichiers téléchargés localement
     */
    public void loadLocalTranslations() {
        // Locale.FRENCH keeps the lowercase result independent of the device locale.
        File[] files = getLangDirectory().listFiles((dir, name) ->
                name.toLowerCase(Locale.FRENCH).endsWith(".json")
        );
        final LanguageRegistry languageRegistry = new LanguageRegistry();
        for (File file : files) {
            String[] paths = file.toString().split("/");
            String fileName = paths[paths.length - 1];
            // Only names like "fr-FR.json" match; temp files such as "fr-FR_tmp.json" are ignored.
            if (Pattern.matches("[a-z][a-z]-[A-Z][A-Z].json", fileName)) {
                String json = readFile(file);
                // "fr-FR.json" becomes the registry key "fr-FR".
                parseLanguage(fileName.replace(".json", ""), json, languageRegistry);
            }
        }

        // The catalog is replaced even when no file parsed, leaving it empty.
        LanguageManager.setCatalog(languageRegistry);
    }

    /**
     * Crée un registre de langues à partir d'un objet JSON
     * @param response Chaine JSON
     * @return Registre de langues
     */
    public static LanguageRegistry parseTranslations(String response) throws IOException {
        // A null response yields this empty registry instead of an exception.
        final LanguageRegistry languageRegistry = new LanguageRegistry();

        if (response != null) {
            JsonFactory factory = new JsonFactory();

            JsonNode rootNode = new ObjectMapper(factory).readTree(response);
            Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();

            while (fieldsIterator.hasNext()) {
                Map.Entry<String, JsonNode> field = fieldsIterator.next();
                // The top-level "version" entry is metadata; every other key is a language code
                // such as "en-GB".
                if (!"version".equals(field.getKey())) {
                    String key = field.getKey();
                    Language language = new ObjectMapper().readValue(field.getValue().toString(), Language.class);
                    language.setCodeLangageEtPays(key);
                    languageRegistry.getLanguages().put(key, language);
                }
            }
            Log.i("TranslationService", response);
        } else {
            Log.e("TranslationService", "Response is null");
        }

        return languageRegistry;
    }

    /**
     * Renvoie le fichier de traduction du nom donné dans le dossier des langues
     * @param code nom du fichier, ex. : fr-FR.json
     */
    private File langFile(String code) {
        return new File(langPath + code);
    }

    /**
     * @param version Version à sauvegarder
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Vérifie si une nouvelle version de traduction est disponible
     * @param activity L'activité appelante
     * @param save Spécifie si la version lue doit être sauvegardée
     * @param sessionCallback la méthode de callback de la Session en cours
     */
    public void checkForUpdates(BaseActivity activity, final Boolean save, final SessionCallback sessionCallback) {
        ActivityCallback<String> callback = new ActivityCallback<String>(activity) {
            @Override
            public void onSuccess(String version) {
                // Stored version first: a result below zero means the server has a newer one, e.g.
                // "0.0.0" against "1.0.0".
                if (compareVersions(getVersion(), version) < 0) {
                    // When save is false the field keeps its previous value, and that value is
                    // what saveVersion later stores.
                    if (save)
                        setVersion(version);

                    downloadTranslations(activity, sessionCallback);
                } else {
                    loadLocalTranslations();
                    updating = false;

                    if (sessionCallback != null)
                        sessionCallback.onUpToDate();
                }
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onHttpError(int httpCode) {
                this.onFailure(new Exception("Error retrieving translations"));
            }
        };

        TranslationVersionRequest request = new TranslationVersionRequest(callback,
                context.getString(R.string.webservice_url), context, SiaciApplication.getLoggedUserKey());
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Vérifie que toutes les traductions sont disponibles localement
     * @return Vrai si toutes les traductions sont disponibles localement
     */
    public boolean hasTranslations() {
        File directory = getLangDirectory();
        boolean hasTranslations = true;

        if (!directory.exists()) {
            //noinspection ResultOfMethodCallIgnored
            directory.mkdir();
            // The directory was just created, so no translation file can be in it yet.
            hasTranslations = false;
        } else {
            for (String languageCode : Arrays.asList(languageCodes)) {
                if (!langFile(languageCode + ".json").exists()) {
                    hasTranslations = false;
                    break;
                }
            }
        }

        if (!hasTranslations)
            this.resetVersion();

        return hasTranslations;
    }

    /**
     * Télécharge les traductions, les enregistre dans le dossier des langues
     */
    public void downloadTranslations(BaseActivity activity, final SessionCallback sessionCallback) {
        ActivityCallback<LanguageRegistry> callback = new ActivityCallback<LanguageRegistry>(activity) {
            @Override
            public void onSuccess(LanguageRegistry languageRegistry) {
                // Catalog and version are committed only when every file was written, so a partial
                // save leaves the stored version unchanged.
                if (saveTranslations(languageRegistry)) {
                    LanguageManager.setCatalog(languageRegistry);
                    saveVersion();

                    if (sessionCallback != null)
                        sessionCallback.onDownloaded();
                }
                // Set even when saving failed, so callers stop waiting, but no session callback
                // fires.
                updating = false;
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
            }

            @Override
            public void onHttpError(int httpCode) {
                this.onFailure(new Exception("Error retrieving translations"));
            }
        };
        TraductionRequest request = new TraductionRequest(callback,
                context.getString(R.string.webservice_url), context, SiaciApplication.getLoggedUserKey());
        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Écrit chaque langue dans un fichier temporaire, puis le renomme en fichier définitif
     * @return Vrai si toutes les langues ont été enregistrées
     */
    private boolean saveTranslations(LanguageRegistry registry) {
        com.google.gson.Gson serializer = new com.google.gson.Gson();
        // Once false it stays false: later languages are still written to their temp files but
        // never renamed.
        boolean success = true;

        for (Map.Entry<String, Language> entry : registry.getLanguages().entrySet()) {
            String text;
            String targetName = entry.getKey() + ".json";
            File temp = langFile(entry.getKey() + "_tmp.json");
            File target = langFile(targetName);
            text = serializer.toJson(entry.getValue());
            try {
                writeFile(temp, text);
            } catch (IOException e) {
                Log.e("TranslationService", e.getMessage());
                AppUtils.logError(e);
                success = false;
            }
            if (success) {
                // The old file is removed before the rename, so between the two steps the target
                // is absent.
                this.deleteFile(target);
                success = temp.renameTo(target);
            }
        }
        return success;
    }

    /**
     * Lit le contenu d'un fichier sous la forme d'une chaine
     * @param file fichier à lire
     * @return Contenu du fichier
     */
    private String readFile(File file) {
        StringBuilder content = new StringBuilder();
        try {
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            while (fis.read(buffer) != -1);
            content.append(new String(buffer, StandardCharsets.UTF_8));
            fis.close();
        } catch (IOException e) {
            Log.e("TranslationService", e.getMessage());
            AppUtils.logError(e);
        }
        // Returns an empty string when reading fails.
        return content.toString();
    }

    /**
     * Ecrit du texte dans un fichier
     * @param file fichier cible
     * @param text texte à enregistrer
     * @throws IOException Gestion de fichier lève une erreur IO
     */
    private void writeFile(File file, String text) throws IOException {
        FileOutputStream fos = openStream(file);
        fos.write(text.getBytes(StandardCharsets.UTF_8));
        fos.close();
    }

    /**
     * Charge les langues fournies dans l'APK et les enregistre localement
     */
    public void loadBundledLanguages() {
        StringBuilder json = new StringBuilder();
        try {
            AssetManager manager = context.getResources().getAssets();
            InputStream inputStream = manager.open("json/languages.json", Context.MODE_PRIVATE);
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String str;
            // readLine drops line breaks; JSON does not need them.
            while ((str = bufferedReader.readLine()) != null) {
                json.append(str);
            }
            inputStreamReader.close();
            inputStream.close();
            bufferedReader.close();
        } catch (IOException e) {
            Log.e("TranslationService", e.getMessage());
            AppUtils.logError(e);
        }

        LanguageRegistry registry = null;
        try {
            registry = ResponseParser.parseTranslations(json.toString());
        } catch (IOException e) {
            Log.e("TranslationService", e.getMessage());
            AppUtils.logError(e);
        }

        if (registry != null) {
            // Only writes files; the catalog and the stored version are not touched here.
            this.saveTranslations(registry);
        }
    }

    /**
     * Charge une langue depuis une chaine JSON
     * @param code Code de la langue, format : fr-FR
     * @param json Objet JSON
     * @param languageRegistry Registre de langue auquel ajouter cette langue
     * @return Registre de langues
     */
    private static LanguageRegistry parseLanguage(String code, String json, LanguageRegistry languageRegistry) {
        Language language;
        ObjectMapper mapper = new ObjectMapper();
        try {
            // A file that fails to parse is logged and skipped, leaving the registry as it was.
            language = mapper.readValue(json, Language.class);
        } catch (IOException e) {
            Log.e("TranslationService", e.getMessage());
            AppUtils.logError(e);
            language = null;
        }
        if (language != null) {
            language.setCodeLangageEtPays(code);
            languageRegistry.getLanguages().put(code, language);
        }

        return languageRegistry;
    }

    /**
     * Supprime un fichier s'il existe
     * @param file fichier à supprimer
     */
    private void deleteFile(File file) {
        if (file.exists())
            //noinspection ResultOfMethodCallIgnored
            file.delete();
    }

    /**
     * Compare deux chaines de type versions
     * @param v1 première version
     * @param v2 deuxième version
     * @return 1 si v1 est plus récente (v1.0.1 > v1.0.0), -1 si elle est plus ancienne, 0 si elles sont égales
     */
    public static int compareVersions(String v1, String v2) {
        // Parts are compared numerically, e.g. "1.2.10" against "1.2.9" gives 1, where a string
        // comparison would give -1.
        String[] mainVersions = v1.split("\\.");
        String[] secondaryVersions = v2.split("\\.");
        int i = 0;
        while (i < mainVersions.length && i < secondaryVersions.length && mainVersions[i].equals(secondaryVersions[i])) {
            i++;
        }

        // Reached only when some part differs; a part that is not an integer throws
        // NumberFormatException.
        if (i < mainVersions.length && i < secondaryVersions.length) {
            int diff = Integer.valueOf(mainVersions[i]).compareTo(Integer.valueOf(secondaryVersions[i]));
            return Integer.signum(diff);
        } else {
            // When one version is a prefix of the other, the longer one is newer: "1.2" against
            // "1.2.0" gives -1.
            return Integer.signum(mainVersions.length - secondaryVersions.length);
        }
    }

}
