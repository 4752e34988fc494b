/*
 * Reads the medication or disease list from a JSON asset that matches the device language, French
 * or else English, and keeps the parsed title and link pairs. Each loadLibrary call fills one of
 * the two lists, and the getters return null for a list that has not been loaded yet.
 */
package com.belnonia.siaci.services;

import android.content.Context;

import com.belnonia.siaci.model.SimpleMedicineOrDisease;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MedicalLibraryLoader {

  private Context context;
  private ArrayList<SimpleMedicineOrDisease> medications;
  private ArrayList<SimpleMedicineOrDisease> diseases;
  private static String JSON_EXTENSION = ".json";

  public MedicalLibraryLoader(Context context) {
    this.context = context;
  }

  /**
   * Any language other than French falls back to English (de gives en), so asset names only ever
   * end in _fr or _en.
   */
  private String getLanguageCode() {
    String lang = Locale.getDefault().getLanguage();
    if (!lang.equals("fr")) {
      lang = "en";
    }
    return lang;
  }

  public ArrayList<SimpleMedicineOrDisease> getDiseases() {
    return diseases;
  }

  public ArrayList<SimpleMedicineOrDisease> getMedications() {
    return medications;
  }

  private String readJsonFile(boolean diseases) {
    String json = null;
    try {
      String language = getLanguageCode();
      // For example, diseases on a French device gives json/medical_library/diseases_fr.json.
      String filename = diseases ? "diseases_" + language : "medication_" + language;
      InputStream is = context.getAssets().open("json/medical_library/" + filename + JSON_EXTENSION);
      int size = is.available();

      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();

      json = new String(buffer, StandardCharsets.UTF_8);

    } catch (IOException ex) {
      ex.printStackTrace();
      return null;
    }
    // Line breaks are removed before the text is parsed.
    return json.replace("\n", "");
  }

  public void loadLibrary(boolean isdisease) {
    try {
      // A parse error leaves the earlier list in place, because the field is assigned only after
      // every item has parsed.
      JSONArray codes = new JSONArray(readJsonFile(isdisease));
      ArrayList<SimpleMedicineOrDisease> items = new ArrayList<>();
      for (int i = 0; i < codes.length(); i++) {
        JSONObject item = codes.getJSONObject(i);
        // getString throws if an entry lacks title or link, which ends the whole load at the
        // catch.
        String title = item.getString("title");
        String link = item.getString("link");

        items.add(new SimpleMedicineOrDisease(title, link));
      }
      if (isdisease) {
        diseases = items;
      } else {
        medications = items;
      }
    } catch (
        JSONException e) {
      e.printStackTrace();
    }
  }
}
