/*
 * Publishes hand-written XML test messages to the ActiveMQ topics the listeners consume. init
 * sends alarmText to the alarm topic and runs only when some caller invokes it. sendMessage does
 * the actual send for any destination.
 */
package com.valdanix.device.hk.mq.producer;

import jakarta.jms.Destination;

import org.apache.activemq.command.ActiveMQTopic;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jms.annotation.EnableJms;
import org.springframework.jms.core.JmsMessagingTemplate;
import org.springframework.stereotype.Service;

@Service("producer")
@EnableJms
public class TestProducer {


    @Autowired
    private JmsMessagingTemplate jmsMessagingTemplate;

    // 向告警主题发送测试消息
    public void init() {
        ActiveMQTopic gpsTopic =  new ActiveMQTopic("mag.gps.topic");
        ActiveMQTopic alarmTopic =  new ActiveMQTopic("mag.db2cz.alarm.topic");
        // The bound of 1 makes the loop send exactly one message per call.
        for (int i = 0; i < 1; i++) {
            this.sendMessage(alarmTopic,alarmText);
        }
    }

    /**
     * Sample GPS report with device id, time, hemisphere letters, longitude, latitude, direction,
     * speed, satellites and precision, plus several empty elements.
     */
    String gpsText = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>   \n" +
            "<Params>   \n" +
            "<DeviceID>test0123</DeviceID>   \n" +
            "<DeviceName></DeviceName>   \n" +
            "<DeviceType>CZ</DeviceType>   \n" +
            "<BatteryRemaining></ BatteryRemaining>   \n" +
            "<Time>2009-02-24 16:59:00</Time>   \n" +
            "<DivisionEW>E</DivisionEW>   \n" +
            "<Longitude>130.345</Longitude>     \n" +
            "<DivisionNS>N</DivisionNS>   \n" +
            "<Latitude>28.650</Latitude>    \n" +
            "<Direction>28</Direction>   \n" +
            "<Speed>12.399</Speed>   \n" +
            "<Satellites>12</Satellites>   \n" +
            "<Precision>3</Precision>    \n" +
            "<Height></Height>   \n" +
            "<RetransFlag>0</RetransFlag>   \n" +
            "<NeedsResponse>0</NeedsResponse>   \n" +
            "<Remark></Remark>   \n" +
            "<PitchAngle></PitchAngle>   \n" +
            "<RelativeHeight></RelativeHeight>   \n" +
            "<RollAngle></RollAngle>   \n" +
            "<VerticalSpeed></VerticalSpeed>   \n" +
            "<YawAngle></YawAngle>   \n" +
            "</Params>    \n" +
            "</xml>";
    /**
     * Sample alarm report carrying a handle flag, device id, time, remark, type, START action and
     * alarm input channel; this is the text init sends.
     */
    String alarmText = "<?xmlversion=\"1.0\"encoding=\"UTF-8\"?>\n" +
            "<Params>\n" +
            "<HandleFlag>1</HandleFlag>\n" +
            "<DeviceID>20181218</DeviceID>\n" +
            "<Time>2019-02-28 15:31:05</Time><Remark>test/debug</Remark><Type>6</Type><Action>START</Action><VideoChannel/><AlarmInChannel>1</AlarmInChannel><DiskNumber/><DeviceName>20181218</DeviceName></Params>\n" ;

    /**
     * JmsMessagingTemplate converts the string to a JMS message and sends it to the given
     * destination, so passing an ActiveMQTopic makes it a topic publish.
     */
    public void sendMessage(Destination destination, final String message){
        jmsMessagingTemplate.convertAndSend(destination, message);
    }
}
