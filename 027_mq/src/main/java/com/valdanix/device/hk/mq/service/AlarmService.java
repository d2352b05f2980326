/*
 * Turns device event messages, given as XML text, into flat maps and hands them to PublishService,
 * and can replay stored alarm records from a search service. process parses the XML and maps the
 * numeric Type code to an event name with getEventType. It builds the map in getBusinessMap and
 * publishes it under that name. For alarm and evidence events, processPic fetches the picture
 * named in Remark through toPicServerUrl and download, uploads it as Base64 through
 * fileStoreApiService, and stores the returned id as fileId. retran pages through the search
 * service and runs the same download and upload for each stored record.
 */
package com.valdanix.device.hk.mq.service;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;
import com.valdanix.common.util.StringUtils;
import com.valdanix.device.util.rest.RestTemplateUtils;
import com.valdanix.dto.Result;
import com.valdanix.fss.data.api.service.IFileStoreApiService;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.json.XML;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.Resource;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;

@Service
public class AlarmService {

    /**
     * These codes are compared against the string form of the Params Type value; any other code
     * yields no event name, and the message is dropped.
     */
    private static final String OIL_EVENT_CODE = "40975";
    private static final String ALARM_EVENT_CODE = "40969";
    private static final String EVIDENCE_EVENT_CODE = "45057";
    private static final String COLLECTION_EVENT_CODE = "6";

    private static final Logger LOGGER = LoggerFactory.getLogger(AlarmService.class);
    /**
     * Page size sent to the search service in retran; a page with fewer rows than this ends the
     * loop.
     */
    private static final Integer PAGE_SIZE = 1000;

    @Autowired
    private PublishService publishService;
    @Autowired
    private IFileStoreApiService fileStoreApiService;
    /**
     * Base address put in front of the path and query of device picture URLs in toPicServerUrl.
     */
    @Value("${hk.file.download.address}")
    private String downloadUrl;
    /**
     * Format string filled in retran with device id, begin time, end time, page index, page size
     * and business type, in that order.
     */
    @Value("${vortex.alarm.search.address}")
    private String searchUrl;

    public void process(String xml) {
        // The literal <xml> wrapper tags are removed before conversion, so the fields are read
        // from a Params element at the top of the result.
        JSONObject xmlJSONObj = XML.toJSONObject(xml.replace("<xml>", "").replace("</xml>", ""));
        JSONObject alarmEvent = xmlJSONObj.getJSONObject("Params");
        String eventType = getEventType(alarmEvent);
        if (eventType == null) {
            return;
        }
        // May be null when the time cannot be parsed or a COLLECTION event is not a start; publish
        // ignores a null map.
        Map<String, Object> businessMap = getBusinessMap(alarmEvent, eventType);
        publishService.publish(businessMap, eventType);

    }

    private Map<String, Object> getBusinessMap(JSONObject alarmEvent, String eventType) {
        Map<String, Object> businessMap = Maps.newHashMap();
        Long time = 0L;
        try {
            // Time is parsed in the JVM default time zone into epoch milliseconds; any failure,
            // including a missing Time, drops the whole event by returning null.
            String dateTime = alarmEvent.getString("Time");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = sdf.parse(dateTime).getTime();
        } catch (Exception e) {
            LOGGER.error(e.toString(), e);
            return null;
        }
        if (eventType.equals("OIL")) {
            businessMap.put("guid", "HK859" + alarmEvent.get("DeviceID"));
            businessMap.put("measureType", "0");
            // The level arrives in the VideoChannel field. Values above 1E-6 are scaled so that
            // 65536 maps to 100 percent, so 32768 becomes 50.0; zero or negative values pass
            // through unchanged.
            double val = alarmEvent.getDouble("VideoChannel");
            //百分比
            if (val > 1E-6) {
                val = val / 65536.0 * 100;
            }
            businessMap.put("remainVal", val);
            businessMap.put("remainUnit", "%");
            businessMap.put("gpsTime", time);
        }

        else if (eventType.equals("ALARM")) {
            // AlarmInChannel must be numeric, otherwise parseInt throws and the exception leaves
            // process uncaught.
            int alarmType = Integer.parseInt(String.valueOf(alarmEvent.get("AlarmInChannel")));
            businessMap.put("alarmType", alarmType);
            // Action start maps to status 0 and stop to 1, case-insensitively; any other value
            // leaves status out of the map. The raw Action text, not the number, goes to
            // processPic and so into the file name.
            String status = String.valueOf(alarmEvent.get("Action"));
            if (status.equalsIgnoreCase("start")) {
                businessMap.put("status", 0);
            }
            else if (status.equalsIgnoreCase("stop")) {
                businessMap.put("status", 1);
            }
            processPic(alarmEvent, businessMap, time, alarmType, status);
        }

        else if (eventType.equals("EVIDENCE")) {
            processPic(alarmEvent, businessMap, time, null, null);
        }

        else if (eventType.equals("COLLECTION")) {
            // Only an Action of exactly START, case-sensitive, is published; anything else returns
            // null, and nothing is sent.
            if (!String.valueOf(alarmEvent.get("Action")).equals("START")) {
                return null;
            }
            businessMap.put("deviceId", "HK859" + alarmEvent.get("DeviceID"));
            businessMap.put("time", time);

        }

        return businessMap;
    }

    /**
     * Fills deviceId, time and picUrl, then tries to attach a fileId. picUrl keeps the raw Remark
     * text, while the download uses the rewritten address. A blank Remark is passed on unchanged,
     * and download returns null for it unless it starts with http. An exception is logged and
     * leaves fileId out of the map, so the event is still published.
     */
    private void processPic(JSONObject alarmEvent, Map<String, Object> businessMap, Long time, Integer alarmType,
            String status) {
        String deviceId = "HK859" + alarmEvent.get("DeviceID");
        businessMap.put("deviceId", deviceId);
        businessMap.put("time", time);
        String picUrl = String.valueOf(alarmEvent.get("Remark"));
        businessMap.put("picUrl", picUrl);
        try {
            if (StringUtils.isNotBlank(picUrl)) {
                picUrl = toPicServerUrl(picUrl);
                LOGGER.info(String.valueOf(picUrl));
            }
            // status and alarmType are turned into text, so for EVIDENCE events both become the
            // text null in the file name.
            businessMap.put("fileId", downloadAndUpload(picUrl, deviceId, time, String.valueOf(status), String.valueOf(alarmType)));

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Returns the upload result's ret value as the file id. It returns null when the download gave
     * nothing or the upload returned null.
     */
    private String downloadAndUpload(String url, String deviceId, Long time, String status, String alarmType) {
        String content = download(url);
        if (content != null) {
            String fileName = getFileName(deviceId, status, alarmType, time);
            Map<String, Object> map = Maps.newHashMap();
            map.put("deviceId", deviceId);
            map.put("fileName", fileName);
            map.put("content", content);
            Result<String> result = fileStoreApiService.upload(map);
            return result == null ? null : result.getRet();
        }
        return null;
    }

    private String toPicServerUrl(String url) {
        try {
            URI uri = new URI(url);
            if (!uri.isAbsolute() || uri.getRawAuthority() == null) {
                return null;
            }
            String path = uri.getRawPath() == null ? "" : uri.getRawPath();
            String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
            return downloadUrl + path + query;
        } catch (URISyntaxException e) {
            LOGGER.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Returns the whole response body as Base64, or null for a null or non-http URL, a non-2xx
     * status or a read error.
     */
    private String download(String url) {
        if (url == null || !url.startsWith("http")) {
            return null;
        }
        ResponseEntity<Resource> entity = RestTemplateUtils.getInstance().getForEntity(url, Resource.class);
        if (entity.getStatusCode().is2xxSuccessful()) {
            InputStream in = null;
            String base64Str = null;
            try {
                in = entity.getBody().getInputStream();
                // 缓存数据
                ByteBuf buf = Unpooled.buffer();
                // The body is copied in 4096-byte chunks into a growable Netty buffer, then
                // drained into one array of exactly the readable size before encoding.
                byte[] buffer = new byte[4096];
                int n = 0;
                while (-1 != (n = in.read(buffer))) {
                    buf.writeBytes(buffer, 0, n);
                }
                byte[] bytes = new byte[buf.readableBytes()];
                buf.readBytes(bytes);
                base64Str = Base64.getEncoder().encodeToString(bytes);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
            finally {
                // The stream is closed whether the read succeeded or failed; a close error is only
                // printed.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return base64Str;
        }
        return null;
    }

    /**
     * Joins the parts with underscores, so device D, alarm type 3, status stop and time 1000 give
     * D_3_stop_1000.jpg.
     */
    private String getFileName(String deviceId, String status, String alarmType, Long time) {
        StringBuilder sb = new StringBuilder();
        sb.append(deviceId).append("_").append(alarmType).append("_").append(status).append("_").append(time)
                .append(".jpg");
        return sb.toString();
    }

    private String getEventType(JSONObject alarmEvent) {
        // String.valueOf lets numeric and string Type values compare the same way against the code
        // constants.
        String eventTypeCode = String.valueOf(alarmEvent.get("Type"));
        if (eventTypeCode.equals(OIL_EVENT_CODE)) {
            return "OIL";
        }
        else if (eventTypeCode.equals(ALARM_EVENT_CODE)) {
            return "ALARM";
        }
        else if (eventTypeCode.equals(EVIDENCE_EVENT_CODE)) {
            return "EVIDENCE";
        }
        else if (eventTypeCode.equals(COLLECTION_EVENT_CODE)) {
            return "COLLECTION";
        }
        else {
            LOGGER.error("unsupport eventType");
        }

        return null;
    }

    /**
     * Replays stored alarm records as ALARM messages, and a null deviceId is sent as an empty
     * string. Rows without picUrl are skipped. Rows that already have a fileId are skipped unless
     * flag is true, in which case the picture is downloaded and uploaded again. start counts
     * pages, not rows.
     */
    public void retran(String deviceId, Long beginTime, Long endTime, String businessType, boolean flag) {
        int start = 0;
        if (deviceId == null) {
            deviceId = "";
        }
        int size;
        do {
            String url = String.format(searchUrl, deviceId, beginTime, endTime, start, PAGE_SIZE, businessType);
            com.alibaba.fastjson.JSONObject jsonObject = RestTemplateUtils.get(url);
            JSONArray jsonArray = jsonObject.getJSONArray("ret");
            size = jsonArray.size();
            for (Object object : jsonArray) {
                com.alibaba.fastjson.JSONObject jo = (com.alibaba.fastjson.JSONObject) object;
                Map<String, Object> businessMap = Maps.newHashMap();
                String picUrl = jo.getString("picUrl");
                if (StringUtils.isBlank(picUrl)) {
                    continue;
                }
                String fileId = jo.getString("fileId");
                if (StringUtils.isNotBlank(fileId) && !flag) {
                    continue;
                }
                businessMap.put("deviceId", jo.get("deviceId"));
                businessMap.put("alarmType", jo.get("alarmType"));
                Long time = jo.getLong("time");
                businessMap.put("time", time);
                businessMap.put("status", jo.get("status"));
                businessMap.put("picUrl", jo.get("picUrl"));
                businessMap.put("fileId", downloadAndUpload(toPicServerUrl(picUrl), jo.getString("deviceId"), time, String.valueOf(jo.get("status")), String.valueOf(jo.get("alarmType"))));
                publishService.publish(businessMap, "ALARM");
            }
            // The loop stops after the first page with fewer than PAGE_SIZE rows; a page of
            // exactly 1000 rows triggers one more request, which may come back empty.
            start++;
        } while (size >= PAGE_SIZE);
    }
}
