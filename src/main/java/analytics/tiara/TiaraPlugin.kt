/*
 * Bridges Flutter method-channel calls to an analytics tracking library. onMethodCall routes two
 * method names, updateUserProfile and trackEvent, whose arguments are expected as a JSONObject,
 * and answers success for both once the handler returns. The companion's initialize must run
 * first, because it sets trackerKey, the shared key that every later call passes to o_2.d or
 * o_2.m. trackEvent picks a log builder by logType, fills it through applyParams, which copies
 * each optional JSON field onto the LogBuilder, and then tracks it. updateUserProfile gathers
 * profile fields from the JSON, then either builds and registers a new profile or edits the one it
 * gets back from the tracker.
 */
package analytics.tiara

import M4.n_2
import M4.o_2
import N4.b_2
import N4.c_2
import N4.d_2
import N4.e_2
import N4.f_2
import N4.g_2

import android.app.Application

import app.analytics.keys.DataKeys
import app.analytics.TiaraConfig

import com.kakao.tiara.data.ActionKind
import com.kakao.tiara.data.Click
import com.kakao.tiara.data.Config
import com.kakao.tiara.data.ContentList
import com.kakao.tiara.data.Ecommerce
import com.kakao.tiara.data.EcommerceContent
import com.kakao.tiara.data.ExcludeType
import com.kakao.tiara.data.IdType
import com.kakao.tiara.data.LogBuilder
import com.kakao.tiara.data.Meta
import com.kakao.tiara.data.Search
import com.kakao.tiara.data.TrafficSource
import com.kakao.tiara.data.Usage
import com.kakao.tiara.data.ViewImpContent

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import org.json.JSONObject

/**
 * Holds no per-instance state, so any number of instances share the tracker chosen by the
 * companion's trackerKey.
 */
class TiaraPlugin : MethodChannel.MethodCallHandler {

  /**
   * trackerKey lives in the companion, so it is one value for the whole process. It stays empty
   * until initialize runs.
   */
  companion object {

    // Key of the tracker instance used by this plugin
    var trackerKey: String = ""

    /**
     * Must run before any track or profile call. Both later look up the tracker under trackerKey,
     * which is only set here, and o_2.j receives the config before o_2.m registers the profile
     * under that key.
     */
    fun initialize(applicationContext: Application, settings: TiaraConfig) {
        // The service domain becomes the key. Calling initialize again with another domain moves
        // every later track and profile call to that key.
        trackerKey = settings.svcDomain
        // Tracker configuration
        val configBuilder: M4.g_2.b_2 = M4.g_2.b_2()
        // Deployment is always applied. Timeout and trackingFlag are passed to the builder only
        // when they are non-null, and are otherwise left unset.
        configBuilder.i(settings.deployment)
        if (settings.timeout != null) {
            configBuilder.j(settings.timeout)
        }
        if (settings.trackingFlag != null) {
            configBuilder.k(settings.trackingFlag)
        }
        val config: M4.g_2 = configBuilder.h()
        o_2.j(applicationContext, config)

        // Initial user profile for the tracker
        val profile: n_2 = n_2.b_2()
                .D(settings.kakaoKey)
                .z(settings.serviceVersion)
                .F(settings.debugEnabled)
                .G(settings.loggingEnabled)
                .A()
        o_2.m(trackerKey, profile)
    }
  }

/**
 * Returns the same builder it was given, so callers can chain track() onto the result. All values
 * are read from the JSON first and applied afterwards in a fixed order. Every key is optional, and
 * a missing key leaves the matching builder setter uncalled. Location is the one exception,
 * described below.
 */
fun applyParams(builder: LogBuilder, json: JSONObject): LogBuilder {

        val actionKindStr: String? = if (json.has(DataKeys.actionKind))
            json.getString(DataKeys.actionKind)
        else
            null

        val pageStr: String? = if (json.has(DataKeys.page))
            json.getString(DataKeys.page)
        else
            null

        val sectionStr: String? = if (json.has(DataKeys.section))
            json.getString(DataKeys.section)
        else
            null

        val clickDict: Click? = if (json.has(DataKeys.click))
            TiaraEventParser.parseClick(json.getJSONObject(DataKeys.click))
        else
            null

        val searchDict: Search? = if (json.has(DataKeys.search))
            TiaraEventParser.parseSearch(json.getJSONObject(DataKeys.search))
        else
            null

        val pageMetaDict: Meta? = if (json.has(DataKeys.pageMeta))
            TiaraEventParser.parseMeta(json.getJSONObject(DataKeys.pageMeta))
        else
            null

        val eventMetaDict: Meta? = if (json.has(DataKeys.eventMeta))
            TiaraEventParser.parseMeta(json.getJSONObject(DataKeys.eventMeta))
        else
            null

        val ecommerceDict: Ecommerce? = if (json.has(DataKeys.ecommerce))
            TiaraEventParser.parseEcommerce(json.getJSONObject(DataKeys.ecommerce))
        else
            null

        val ecommerceContentsArray: ContentList<EcommerceContent>? = if (json.has(DataKeys.ecommerceContents))
            TiaraEventParser.parseEcommerceContents(json.getJSONArray(DataKeys.ecommerceContents))
        else
            null

        val usageDict: Usage? = if (json.has(DataKeys.usage))
            TiaraEventParser.parseUsage(json.getJSONObject(DataKeys.usage))
        else
            null

        val viewImpContentsArray: ContentList<ViewImpContent>? = if (json.has(DataKeys.viewImpContents))
            TiaraEventParser.parseViewImpContents(json.getJSONArray(DataKeys.viewImpContents))
        else
            null

        // The bucket object is kept as raw JSON here and unpacked when it is applied, because it
        // can produce two separate builder calls.
        val bucketDict: JSONObject? = if (json.has(DataKeys.bucket))
            json.getJSONObject(DataKeys.bucket)
        else
            null

        val customPropsDict: Map<String, String?>? = if (json.has(DataKeys.customProps))
            TiaraEventParser.parseStringMap(json.getJSONObject(DataKeys.customProps))
        else
            null

        val customObjectsDict: Map<String, Any?>? = if (json.has(DataKeys.customObjects))
            TiaraEventParser.parseRawMap(json.getJSONObject(DataKeys.customObjects))
        else
            null

        val customItemsDict: List<Map<String, Any?>?>? = if (json.has(DataKeys.customItems))
            TiaraEventParser.parseMapList(json.getJSONArray(DataKeys.customItems))
        else
            null

        val trafficSourceDict: TrafficSource? = if (json.has(DataKeys.trafficSource))
            TiaraEventParser.parseTrafficSource(json.getJSONObject(DataKeys.trafficSource))
        else
            null

        val locationDict: Map<String, Any>? = if (json.has(DataKeys.location))
            TiaraEventParser.parseObjectMap(json.getJSONObject(DataKeys.location))
        else
            null

        // Whether this key is present, not its value, decides which location overload is used
        // further down.
        val locationEnabledValue: Boolean? =
            if (json.has(DataKeys.locationEnabled)) json.getBoolean(DataKeys.locationEnabled) else null

        val adTrackIdStr: String? = if (json.has(DataKeys.adTrackId))
            json.getString(DataKeys.adTrackId)
        else
            null

        val excludeCollectionStr: String? = if (json.has(DataKeys.excludeCollection))
            json.getString(DataKeys.excludeCollection)
        else
            null

        // The string must match an ActionKind constant name exactly, including case. Otherwise
        // Enum.valueOf throws IllegalArgumentException.
        if (actionKindStr != null) {
            builder.actionKind(ActionKind.valueOf(actionKindStr))
        }
        if (pageStr != null) {
            builder.page(pageStr)
        }
        if (sectionStr != null) {
            builder.section(sectionStr)
        }
        if (clickDict != null) {
            builder.click(clickDict)
        }
        if (searchDict != null) {
            builder.search(searchDict)
        }
        if (pageMetaDict != null) {
            builder.pageMeta(pageMetaDict)
        }
        if (eventMetaDict != null) {
            builder.eventMeta(eventMetaDict)
        }
        if (ecommerceDict != null) {
            builder.ecommerce(ecommerceDict)
        }
        if (ecommerceContentsArray != null) {
            builder.ecommerceContents(ecommerceContentsArray)
        }
        if (usageDict != null) {
            builder.usage(usageDict)
        }
        if (viewImpContentsArray != null) {
            builder.viewImpContents(viewImpContentsArray)
        }
        // One bucket object carries two independent settings: a bucket pair and an experiment
        // triple. Each one is applied only when all of its own parts are non-null.
        if (bucketDict != null) {
            val bucketId: String? = bucketDict.getString(DataKeys.bucketId)
            val bucketVariant: String? = bucketDict.getString(DataKeys.bucketVariant)
            val experimentId: String? = bucketDict.getString(DataKeys.experimentId)
            val experimentVariant: String? = bucketDict.getString(DataKeys.experimentVariant)
            val experimentIdType: String? = bucketDict.getString(DataKeys.experimentIdType)
            // For example, {"bucketId":"b1","bucketVariant":"A"} results in builder.bucket("b1",
            // "A").
            if (bucketId != null && bucketVariant != null) {
                builder.bucket(bucketId, bucketVariant)
            }
            // The experiment is applied only when id, variant and id type are all non-null. The id
            // type must name an IdType constant, or valueOf throws.
            if (experimentId != null && experimentVariant != null && experimentIdType != null) {
                val idType: IdType = IdType.valueOf(experimentIdType)
                builder.experiment(experimentId, experimentVariant, idType)
            }
        }
        if (customPropsDict != null) {
            builder.customProps(customPropsDict)
        }
        if (customObjectsDict != null) {
            builder.customObjects(customObjectsDict)
        }
        if (customItemsDict != null) {
            builder.customItems(customItemsDict)
        }
        if (trafficSourceDict != null) {
            builder.trafficSource(trafficSourceDict)
        }
        // Location is set on every call. Without locationEnabled, the single-argument overload
        // gets the parsed map, or null when no location object was sent. With locationEnabled, the
        // cast requires the map's latitude and longitude values to be Double.
        if (locationEnabledValue == null) {
            builder.location(locationDict)
        } else {
            builder.location(locationEnabledValue, locationDict?.get("latitude") as Double, locationDict?.get("longitude") as Double, locationDict)
        }
        if (adTrackIdStr != null) {
            builder.adTrackId(adTrackIdStr)
        }
        if (excludeCollectionStr != null) {
            // Builds a fresh Config that carries only excludeCollection. The string must name an
            // ExcludeType constant.
            builder.config(Config.Builder().excludeCollection(ExcludeType.valueOf(excludeCollectionStr)).build())
        }

        return builder
    }

    /**
     * Takes the raw channel arguments. When params is not a JSONObject, every field stays null: an
     * existing profile is left unchanged, and a new profile is built with none of the optional
     * builder setters called.
     */
    fun updateUserProfile(params: Any) {


      var userIdStr: String? = null
      var ageMin: Int? = null
      var ageMax: Int? = null
      var genderStr: String? = null
      var birthdayStr: String? = null
      var deviceModelStr: String? = null
      var emailStr: String? = null
      var nicknameStr: String? = null
      var nameStr: String? = null
      var adIdStr: String? = null
      var customPropsDict: HashMap<String, String>? = null
      var customTagsDict: HashMap<String, String>? = null
      var limitAdTrackingEnabled: Boolean? = null
      var pushAgreed: Boolean? = null
      var smsAgreed: Boolean? = null

      // Each key is optional. Absent keys leave their variable null, and null values are skipped
      // when the profile is built or updated.
      if (params is JSONObject) {
        val json: JSONObject = params

        userIdStr = if (json.has(DataKeys.userId))
            json.getString(DataKeys.userId)
        else
            null

        ageMin = if (json.has(DataKeys.ageMin))
            json.getInt(DataKeys.ageMin)
        else
            null

        ageMax = if (json.has(DataKeys.ageMax))
            json.getInt(DataKeys.ageMax)
        else
            null

        genderStr = if (json.has(DataKeys.gender))
            json.getString(DataKeys.gender)
        else
            null

        birthdayStr = if (json.has(DataKeys.birthday))
            json.getString(DataKeys.birthday)
        else
            null

        deviceModelStr = if (json.has(DataKeys.deviceModel))
            json.getString(DataKeys.deviceModel)
        else
            null

        emailStr = if (json.has(DataKeys.email))
            json.getString(DataKeys.email)
        else
            null

        nicknameStr = if (json.has(DataKeys.nickname))
            json.getString(DataKeys.nickname)
        else
            null
        
        nameStr = if (json.has(DataKeys.name))
            json.getString(DataKeys.name)
        else
            null

        adIdStr = if (json.has(DataKeys.adId))
            json.getString(DataKeys.adId)
        else
            null

        // Profile custom props come from DataKeys.profileCustomProps, a different key from the
        // DataKeys.customProps that applyParams reads for log events.
        val customPropsJson: JSONObject? =
            if (json.has(DataKeys.profileCustomProps))
                json.getJSONObject(DataKeys.profileCustomProps)
            else
                null

        // The map is created only when the JSON object has at least one key, so an empty object
        // leaves customPropsDict null and nothing is sent. For example, {"tier":"gold"} yields a
        // map of one entry, tier to gold. Each value is read with getString.
        if (customPropsJson != null) {
            val customPropsIterator = customPropsJson.keys()
            while (customPropsIterator.hasNext()) {
                val key: String = customPropsIterator.next()
                if (customPropsDict == null) {
                    customPropsDict = HashMap()
                }
                customPropsDict.set(key, customPropsJson.getString(key))
            }
        }

        val customTagsJson: JSONObject? =
            if (json.has(DataKeys.customTags))
                json.getJSONObject(DataKeys.customTags)
            else
                null

        // Builds the tags map the same lazy way as the custom props above, so an empty object
        // leaves it null.
        if (customTagsJson != null) {
            val customTagsIterator = customTagsJson.keys()
            while (customTagsIterator.hasNext()) {
                val key: String = customTagsIterator.next()
                if (customTagsDict == null) {
                    customTagsDict = HashMap()
                }
                customTagsDict.set(key, customTagsJson.getString(key))
            }
        }

        limitAdTrackingEnabled = if (json.has(DataKeys.limitAdTracking))
            json.getBoolean(DataKeys.limitAdTracking)
        else
            null

        pushAgreed = if (json.has(DataKeys.pushAgreed))
            json.getBoolean(DataKeys.pushAgreed)
        else
            null

        smsAgreed = if (json.has(DataKeys.smsAgreed))
            json.getBoolean(DataKeys.smsAgreed) else null
      }

      // Null both when no tracker is registered under trackerKey and when the tracker has no profile
      // yet. Either way a new profile is built and registered.
      val profile: n_2? = o_2.d(trackerKey)?.i()
      // The null branch builds a complete profile from every given field and registers it under
      // trackerKey. The other branch edits the profile that was returned, changing only the fields
      // present in this call.
      if (profile == null) {
          var profile = o_2.d(trackerKey)?.i()
          if(profile== null) {
              // Build a new profile from the given fields
              val profileBuilder: n_2.b_2 = n_2.b_2()
              if (userIdStr != null) {
                  profileBuilder.C(userIdStr)
              }
              if (ageMin != null) {
                  profileBuilder.y(ageMin)
              }
              if (ageMax != null) {
                  profileBuilder.z(ageMax)
              }
              if (genderStr != null) {
                  profileBuilder.w(genderStr)
              }
              if (birthdayStr != null) {
                  profileBuilder.u(birthdayStr)
              }
              if (deviceModelStr != null) {
                  profileBuilder.x(deviceModelStr)
              }
              if (emailStr != null) {
                  profileBuilder.B(emailStr)
              }
              if (nicknameStr != null) {
                  profileBuilder.D(nicknameStr)
              }
              if (nameStr != null) {
                  profileBuilder.t(nameStr)
              }
              if (adIdStr != null) {
                  profileBuilder.v(adIdStr)
              }
              if (customPropsDict != null) {
                  profileBuilder.H(customPropsDict)
              }
              if (customTagsDict != null) {
                  profileBuilder.I(customTagsDict)
              }
              if (limitAdTrackingEnabled != null) {
                  profileBuilder.E(limitAdTrackingEnabled)
              }
              if (pushAgreed != null) {
                  profileBuilder.G(pushAgreed)
              }
              if (smsAgreed != null) {
                  profileBuilder.F(smsAgreed)
              }
              // A new profile can use userId, age range, gender and nickname, which the update
              // branch below never touches.
              profile = profileBuilder.A()
          }
        // Register the profile and send it right away
        o_2.m(trackerKey, profile).c()
      } else {
        // Update only the fields that were given on the existing profile
        if (birthdayStr != null) {
          profile.D(birthdayStr)
        }
        if (deviceModelStr != null) {
          profile.F(deviceModelStr)
        }
        if (emailStr != null) {
          profile.G(emailStr)
        }
        if (nameStr != null) {
          profile.C(nameStr)
        }
        // E always takes the ad id and the limit-ad-tracking flag together. When the call supplies
        // only one of them, the other argument is read from the existing profile, through o() or
        // c(), so that value is passed back unchanged.
        if (adIdStr != null) {
          if (limitAdTrackingEnabled == null) {
            profile.E(
                adIdStr,
                profile.o(),
            )
          } else {
            profile.E(adIdStr, limitAdTrackingEnabled)
          }
        } else if (limitAdTrackingEnabled != null) {
          profile.E(profile.c(), limitAdTrackingEnabled)
        }
        if (customPropsDict != null) {
          profile.K(customPropsDict)
        }
        if (customTagsDict != null) {
          profile.L(customTagsDict)
        }
        if (pushAgreed != null) {
          profile.J(pushAgreed)
        }
        if (smsAgreed != null) {
          profile.I(smsAgreed)
        }
      }

    }

  /**
   * Does nothing when no tracker is registered under trackerKey, for example before initialize has
   * run. The caller still gets success.
   */
  fun trackEvent(params: Any) {

      // The tracker is looked up once per call. Every log type below is built from this same
      // instance.
      val tracker = o_2.d(trackerKey)
      if (tracker != null) {

          // Arguments that are not a JSONObject make json null, so nothing is tracked.
          val json: JSONObject? = params as? JSONObject
          // sendNow defaults to false when the key is absent, so a log is tracked without the
          // extra c() call unless the caller asks for it.
          val sendNow: Boolean =
              if (json != null && json.has(DataKeys.sendNow))
                  json.getBoolean(DataKeys.sendNow)
              else
                  false

          if (json != null) {

              val logName: String? = if (json.has(DataKeys.logName))
                  json.getString(DataKeys.logName)
              else
                  null

              val logType: String? = if (json.has(DataKeys.logType))
                  json.getString(DataKeys.logType)
              else
                  null

              // Both a log name and a log type are required. If either is missing, the method
              // returns without tracking anything, and the caller still gets success.
              if (logName == null || logType == null) {
                  return
              }

              // Start a log of the given type, fill it and track it; flush when asked to send now
              when (logType) {
                  "Pageview" -> {
                      // Every builder here is passed to applyParams as a LogBuilder, so each log
                      // type accepts the same optional fields. Which fields a given type actually
                      // uses is left to the builder.
                      val builder: e_2 = tracker.B(logName);
                      // track() is called on the builder that applyParams returns, which is the
                      // same builder after all the JSON fields have been applied.
                      val track = applyParams(builder, json).track()
                      if (sendNow != null && sendNow == true) {
                          track.c()
                      }
                  }

                  "Event" -> {
                      val builder: b_2 = tracker.y(logName)
                      val track = applyParams(builder, json).track()
                      if (sendNow != null && sendNow == true) {
                          track.c()
                      }
                  }

                  "ViewImp" -> {
                      val builder: g_2 = tracker.D(logName)
                      val track = applyParams(builder, json).track()
                      if (sendNow != null && sendNow == true) {
                          track.c()
                      }
                  }

                  // Ecommerce logs are tracked as events
                  "Ecommerce" -> {
                      val builder: b_2 = tracker.y(logName)
                      val track = applyParams(builder, json).track()
                      if (sendNow != null && sendNow == true) {
                          track.c()
                      }
                  }

                  "Usage" -> {
                      // Usage, Extra and Location follow the same steps as the branches above,
                      // each with the builder returned by its own tracker method.
                      val builder: f_2 = tracker.C(logName)
                      val track = applyParams(builder, json).track()
                      if (sendNow == true) {
                          track.c()
                      }
                  }

                  "Extra" -> {
                      val builder: c_2 = tracker.z(logName)
                      val track = applyParams(builder, json).track()
                      if (sendNow == true) {
                          track.c()
                      }
                  }

                  "Location" -> {
                      val builder: d_2 = tracker.A(logName)
                      val track = applyParams(builder, json).track()
                      if (sendNow == true) {
                          track.c()
                      }
                  }
              }
          }
      }
  }


  /**
   * Runs each handler on the calling thread, then answers success(null), so the Dart side learns
   * only that the call returned, not whether anything was tracked or registered. Method names
   * other than the two DataKeys entries get notImplemented.
   */
  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    if (call.method == DataKeys.updateUserProfile) {
       val params = call.arguments
       updateUserProfile(params)
       result.success(null)
    } 
    else if (call.method == DataKeys.trackEvent) {
       val params = call.arguments
       trackEvent(params)
       result.success(null)
    } 
    else {
      result.notImplemented()
    }
  }
}
