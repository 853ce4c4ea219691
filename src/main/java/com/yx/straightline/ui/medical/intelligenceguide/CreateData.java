/*
 * Serves the body-part, symptom and question data for a guide screen from one lazily created
 * shared instance. Part names, symptom names and symptom numbers come from walking the JSON array
 * in Data.string, filtered first by a "sex" value and then by an "organ" name. Questions are
 * looked up by number in a JSON object read from the asset disease.txt. Raw strings and parsed
 * QuestionModel objects are kept in LruCaches obtained from NickNameCache, so repeated lookups
 * skip reading and parsing. getWordContent replaces empty results with a placeholder message.
 */
package com.yx.straightline.ui.medical.intelligenceguide;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.yx.straightline.utils.NickNameCache;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * @描述: 创建数据
 */

public class CreateData {
    /**
     * Single shared instance, created on the first getInstance call; the private constructor
     * leaves getInstance as the only way to get one.
     */
    private static CreateData createData = null;
    /**
     * Filled on the first getWordContent call from the same NickNameCache cache that getString
     * uses, so asset file names and the "dataString" key share one key space.
     */
    private LruCache<String, String> contentLrucache;

    private CreateData() {

    }

    /***
     * 获得创建数据实例
     */
    public static CreateData getInstance() {
        if (createData == null) {
            createData = new CreateData();
        }
        return createData;
    }


    /***
     * 获得text的内容
     *
     */
    public String getWordContent(Context context, String fileName){
        if (contentLrucache == null) {
            contentLrucache = NickNameCache.getInstance().getNickCache();
        }
        String content;
        // A cache hit returns the stored text without touching assets; a miss reads the asset and
        // stores whatever readTxt returned, even an empty string.
        if (contentLrucache.get(fileName) != null) {
            content = contentLrucache.get(fileName);
        } else {
            content = readTxt(context, fileName);
            contentLrucache.put(fileName, content);
        }
        // readTxt returns "" rather than null when the asset is missing or unreadable, so such a
        // file ends up as the empty-content message here, and the "" stays cached.
        if (content == null) {
            content = "读取失败";
        } else if ("".equals(content)) {
            content = "内容为空";
        }
        return content;
    }

    /**
     * 读取assets中txt文件的内容
     *
     * @param fileName
     *            想要读取的文件名
     *
     */
    private String readTxt(Context context,String fileName) {
        // Each line read gets a trailing newline, so an asset holding lines a and b yields
        // "a\nb\n"; after an IOException the text read so far is returned.
        String result = "";
        InputStream instream = null;
        try {
            instream = context.getAssets().open(fileName);
            // Without a charset argument, InputStreamReader decodes with the platform default
            // charset.
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            // 分行读取
            while ((line = buffreader.readLine()) != null) {
                result += line + "\n";
            }
            instream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (instream != null)
                    instream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /***
     * 返回部位列表
     */
    public List<String> getPart(String whichPage){
        return getPartName(whichPage);
    }


    /***
     * 返回部位下症状列表
     */
    public List<String> getPartSymptom(String whichPage,String whichNameclassify){
        return getSymptom(whichPage,whichNameclassify);
    }


    /***
     * 返回部位下症状编号列表
     */
    public List<String> getPartSymptomQuestionNum(String whichPage,String whichNameclassify){
       return  getSymptomNum(whichPage,whichNameclassify);
    }
    
    /***
     * 根据问题编号取得问题内容
     */
    public QuestionModel getQuestionByNum(Context context,String QuestionNum){
        return getQuestion(context,QuestionNum);
    }

    /***
     * 得到部位列表
     */
  private List<String> getPartName(String whichPage){
      // Data.string must be a JSON array whose objects carry a "first_menu" with a "sex" field
      // compared to whichPage; only the first matching entry is read, and its second_menu "organ"
      // names are returned in order. A parse error returns whatever was collected before it.
      String jsonString = getString();
      List<String> partName = new ArrayList<>();
      JSONArray jsonArray1 = null;
      try {
          jsonArray1 = new JSONArray(jsonString);
          for (int i = 0; i < jsonArray1.length(); i++) {
              JSONObject jsonObject = jsonArray1.getJSONObject(i);
              // getString turns a nested object into its JSON text, so first_menu is re-parsed
              // correctly whether it is stored as an object or as a string.
              String userInfo = jsonObject.getString("first_menu");
              JSONObject jsonObject1 = new JSONObject(userInfo);
              String sex = jsonObject1.getString("sex");
              if (whichPage.equals(sex)) {
                  JSONArray jsonArray2 = jsonObject1.getJSONArray("second_menu");
                  for (int j = 0; j < jsonArray2.length(); j++) {
                      JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                      String part = jsonObject2.getString("organ");
                      partName.add(part);
                  }
                  break;
              }
          }
      } catch (JSONException e) {
          e.printStackTrace();
      }
      return partName;
  }


    /***
     * 得到部位的症状列表
     */
    private List<String> getSymptom(String whichPage,String whichNameclassify){
        String jsonString = getString();
        List<String> symptomName = new ArrayList<>();
        JSONArray jsonArray1 = null;
        try {
            jsonArray1 = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                String userInfo = jsonObject.getString("first_menu");
                JSONObject jsonObject1 = new JSONObject(userInfo);
                String sex = jsonObject1.getString("sex");
                if (whichPage.equals(sex)) {
                    JSONArray jsonArray2 = jsonObject1.getJSONArray("second_menu");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        String part = jsonObject2.getString("organ");
                        // The organ loop does not stop at a match, so two second_menu entries with
                        // the same name holding 2 and 3 symptoms give all 5 symptoms in order.
                        if (whichNameclassify.equals(part)) {
                            JSONArray jsonArray3 = jsonArray2.getJSONObject(j).getJSONArray("third_menu");
                            for (int k = 0; k < jsonArray3.length(); k++) {
                                JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
                                String symptom = jsonObject3.getString("symptom");
                                symptomName.add(symptom);
                            }
                        }
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return symptomName;
    }

    /***
     * 得到部位的症状编号列表
     */
    private List<String> getSymptomNum(String whichPage,String whichNameclassify){
        // Follows exactly the same path as getSymptom but collects "symptom_num", so entry i here
        // is the number for entry i of the symptom list for the same arguments.
        String jsonString = getString();
        List<String> symptomNum = new ArrayList<>();
        JSONArray jsonArray1 = null;
        try {
            jsonArray1 = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray1.length(); i++) {
                JSONObject jsonObject = jsonArray1.getJSONObject(i);
                String userInfo = jsonObject.getString("first_menu");
                JSONObject jsonObject1 = new JSONObject(userInfo);
                String sex = jsonObject1.getString("sex");
                if (whichPage.equals(sex)) {
                    JSONArray jsonArray2 = jsonObject1.getJSONArray("second_menu");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                        String part = jsonObject2.getString("organ");
                        if (whichNameclassify.equals(part)) {
                            JSONArray jsonArray3 = jsonArray2.getJSONObject(j).getJSONArray("third_menu");
                            for (int k = 0; k < jsonArray3.length(); k++) {
                                JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
                                String symptom = jsonObject3.getString("symptom_num");
                                symptomNum.add(symptom);
                            }
                        }
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return symptomNum;
    }


    /***
     * 根据问题编号取得问题内容
     */
    private QuestionModel getQuestion(Context context,String QuestionNum){
        QuestionModel questionModel = null;
        // Parsed questions are cached by number, so disease.txt is parsed for a given question
        // only while that entry is missing from the cache.
        LruCache<String, QuestionModel> lruCache = NickNameCache.getInstance().getQuestionModelLruCache();
        if (lruCache.get(QuestionNum) != null) {
            questionModel = lruCache.get(QuestionNum);
        } else {
            try {
                // disease.txt must be a single JSON object keyed by question number; its text is
                // cached by getWordContent, so later misses only re-parse it.
                String ss = getWordContent(context, "disease.txt");
                // The model is created before parsing, so a missing question number or unparsable
                // text returns an empty QuestionModel that is not cached, and the next call tries
                // again.
                questionModel = new QuestionModel();
                JSONObject jsonObject = new JSONObject(ss);
                JSONObject jsonObject1 = jsonObject.getJSONObject(QuestionNum);
                String is_qusetion = jsonObject1.getString("is_qusetion");
                String content = jsonObject1.getString("content");
                String yes_to = jsonObject1.getString("yes_to");
                String no_to = jsonObject1.getString("no_to");
                questionModel.setIsQuestion(is_qusetion);
                questionModel.setContent(content);
                questionModel.setYes(yes_to);
                questionModel.setNo(no_to);
                lruCache.put(QuestionNum, questionModel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return questionModel;
    }

    /***
     * 获得问题的字符串
     */
  private String getString(){
      // Data.string is put into the shared cache under "dataString"; if that entry is evicted, it
      // is restored from Data.string on the next call.
      LruCache<String, String> strCache = NickNameCache.getInstance().getNickCache();
      String jsonString;
      if (strCache.get("dataString") != null) {
          jsonString = strCache.get("dataString");
      } else {
          jsonString = Data.string;
          strCache.put("dataString",jsonString);
      }
      return jsonString;
  }
}
