/*
 * Stores data for timezone-triggered notifications as JSON text in the private SharedPreferences
 * file "timezone_prefs". "target_zone_names" holds an array of objects with zone_id, identifier,
 * title and body, which saveTargetZones replaces and findTargetZone searches by zone.
 * "sent_identifiers" holds an array of identifier strings, which markIdentifierSent appends to and
 * isIdentifierSent checks.
 */
package app.deviceinfo

import android.content.Context
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Nothing is kept in memory; each call reads the preferences again.
 */
object TimezoneNotificationStore {

    // 타임존 감지 목록 삭제
    fun clearTargetZones(context: Context) {
        val sharedPreferences = context.getSharedPreferences("timezone_prefs", Context.MODE_PRIVATE)
        sharedPreferences.edit().remove("target_zone_names").apply()
        println("Android: 타임존 감지 목록 초기화 완료")
    }

    // 현재 타임존을 타임존 감지 목록에서 찾기.
    fun findTargetZone(context: Context, currentZoneId: String): Triple<String, String, String>? {
        val sharedPreferences = context.getSharedPreferences("timezone_prefs", Context.MODE_PRIVATE)
        // When nothing is stored yet, the "[]" default gives an empty loop and a null result.
        val targetZonesString = sharedPreferences.getString("target_zone_names", "[]")
        println("Android: 타임존 데이터 체크 $targetZonesString")
        try {
            val jsonArray = JSONArray(targetZonesString)
            for (i in 0 until jsonArray.length()) {
                val jsonObject = jsonArray.getJSONObject(i)
                // The first entry whose zone_id matches wins. A missing key or malformed JSON
                // throws, is caught below, and the result is null.
                if (jsonObject.getString("zone_id") == currentZoneId) {
                    // identifier, title, body 순서로 전달
                    return Triple(
                        jsonObject.getString("identifier"),
                        jsonObject.getString("title"),
                        jsonObject.getString("body")
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    // 이미 전송 여부
    fun isIdentifierSent(context: Context, identifier: String): Boolean {
        val sharedPreferences = context.getSharedPreferences("timezone_prefs", Context.MODE_PRIVATE)
        // Any parse error is swallowed, so corrupt data reads as "not sent".
        val sentJson = sharedPreferences.getString("sent_identifiers", "[]")
        try {
            val jsonArray = JSONArray(sentJson)
            for (i in 0 until jsonArray.length()) {
                if (jsonArray.getString(i) == identifier) {
                    return true
                }
            }
        } catch (e: Exception) { }
        return false
    }

    // 전송한 identifier 저장
    fun markIdentifierSent(context: Context, identifier: String) {
        val sharedPreferences = context.getSharedPreferences("timezone_prefs", Context.MODE_PRIVATE)
        val sentJson = sharedPreferences.getString("sent_identifiers", "[]")
        // If the stored text does not parse, a new array replaces it and earlier identifiers are
        // lost. Duplicates are not checked before put.
        val jsonArray = try { JSONArray(sentJson) } catch (e: Exception) { JSONArray() }
        jsonArray.put(identifier)
        sharedPreferences.edit().putString("sent_identifiers", jsonArray.toString()).apply()
        println("Android: 발송 기록 저장 -> identifier=$identifier")
    }

    @Throws(JSONException::class)
    fun saveTargetZones(context: Context, dataList: List<Map<*, *>>) {
        // Clearing and the later putString are two separate apply() edits; the final stored value
        // is the new list.
        clearTargetZones(context)
        val sharedPreferences = context.getSharedPreferences("timezone_prefs", Context.MODE_PRIVATE)
        val jsonArray = JSONArray()
        println("Android: 타임존 데이터 리스트 저장 시작 -> $dataList")
        for (data in dataList) {
            println("Android: 타임존 데이터 -> $data")
            // Entries without a non-empty string zone_id are skipped. Other fields default to "",
            // e.g. {zone_id: "Asia/Seoul", title: null} is stored with title "".
            val zoneId = data["zone_id"] as? String ?: continue
            if (zoneId.isEmpty()) continue
            val obj = JSONObject()
            obj.put("zone_id", zoneId)
            obj.put("identifier", data["identifier"] as? String ?: "")
            obj.put("title", data["title"] as? String ?: "")
            obj.put("body", data["body"] as? String ?: "")
            jsonArray.put(obj)
        }
        sharedPreferences.edit().putString("target_zone_names", jsonArray.toString()).apply()
        println("Android: 타임존 목록 저장 완료 -> $jsonArray")
    }
}
