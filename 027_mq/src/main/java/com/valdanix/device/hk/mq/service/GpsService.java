/*
 * Converts a GPS position message in XML into a flat map and publishes it as GPS through
 * PublishService. process strips the <xml> wrapper and reads the Params element. It passes on the
 * map built by getBusinessMap, which is null when the time cannot be parsed, and publish then
 * sends nothing.
 */
package com.valdanix.device.hk.mq.service;

import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GpsService {

    public static final Logger LOGGER = LoggerFactory.getLogger(GpsService.class);

    @Autowired
    private PublishService publishService;

    public void process(String xml) {
        JSONObject xmlJSONObj = XML.toJSONObject(xml.replace("<xml>", "").replace("</xml>", ""));
        JSONObject gpsObject = xmlJSONObj.getJSONObject("Params");
        Map<String, Object> businessMap = getBusinessMap(gpsObject);
        publishService.publish(businessMap, "GPS");

    }

    /**
     * Copies position fields under the names the GPS endpoint expects, with the device id given
     * the HK859 prefix; ignitionStatus and gpsValid are always set true.
     */
    private static Map<String, Object> getBusinessMap(JSONObject gpsObject) {
        Map<String, Object> gpsParamMap = Maps.newHashMap();
        gpsParamMap.put("guid", "HK859" + gpsObject.get("DeviceID"));
        gpsParamMap.put("gpsLatitude", gpsObject.getDouble("Latitude"));
        gpsParamMap.put("gpsLongitude", gpsObject.getDouble("Longitude"));
        String altitudeStr = String.valueOf(gpsObject.get("Height"));
        if (altitudeStr != null && altitudeStr.length() > 0) {
            // Height is multiplied by 0.001, so 1500 becomes 1.5.
            Double altitude = Double.parseDouble(altitudeStr) * 0.001;
            gpsParamMap.put("gpsAltitude", altitude);
        }
        Double speed = gpsObject.getDouble("Speed");
        gpsParamMap.put("gpsSpeed", speed);
        gpsParamMap.put("gpsDirection", gpsObject.getDouble("Direction"));
        try {
            String dateTime = gpsObject.getString("Time");
            // Time is parsed in the JVM default time zone into epoch milliseconds; a failure drops
            // the whole message.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long gpsTime = sdf.parse(dateTime).getTime();
            gpsParamMap.put("gpsTime", gpsTime);
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
            return null;
        }
        gpsParamMap.put("gps_num", gpsObject.getInt("Satellites"));
        gpsParamMap.put("ignitionStatus", true);
        gpsParamMap.put("gpsValid", true);

        return gpsParamMap;
    }

}
