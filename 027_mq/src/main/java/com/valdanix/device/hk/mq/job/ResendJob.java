/*
 * Republishes stored failed messages through PublishService and deletes each one after publishing
 * it. A run starts on a new thread right after construction and again each midnight, and it does
 * nothing unless needResend is true. Records are read from Mongo in batches of five, oldest
 * occurTime first.
 */
package com.valdanix.device.hk.mq.job;

import com.valdanix.device.hk.mq.dao.FailRecordDao;
import com.valdanix.device.hk.mq.model.FailRecord;
import com.valdanix.device.hk.mq.service.PublishService;

import java.util.List;

import jakarta.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Description: 消息重发任务
 */
@Component
public class ResendJob implements Runnable{
    private static final Logger LOGGER = LoggerFactory.getLogger(ResendJob.class);

    @Value("${needResend}")
    private boolean needReSend;

    @Autowired
    private FailRecordDao failRecordDao;

    @Autowired
    private PublishService publishService;

    @PostConstruct
    public void init(){
        LOGGER.info("start resend");
        new Thread(this).start();
    }

    @Override
    public void run() {
        resend();
    }

    @Scheduled(cron = "0 0 0 * * ?")
    public void resend () {
        if(!needReSend){
            return;
        }
        // Only records older than this run's start are taken, so records that fail during the run
        // wait for a later run.
        Long time = System.currentTimeMillis();
        // The page index stays 0: each processed record is deleted, so page 0 always holds the
        // next oldest batch.
        int start =  0;
        int limit = 5;
        // The first page's total replaces this placeholder. With 12 records the count goes 12, 7,
        // 2, 0 across pages of 5, 5 and 2, and the loop stops when it reaches 0.
        long count = 10000 ;
        boolean counted =false;
        while(true){
            Query query = new Query(new Criteria("occurTime").lt(time));
            query.with(Sort.by(Sort.Direction.ASC, "occurTime"));
            Page<FailRecord> failRecordPage = failRecordDao.find(query, PageRequest.of(start, limit));
            List<FailRecord> failRecordList = failRecordPage.getContent();
            if(!counted){
                counted = true;
                count = failRecordPage.getTotalElements();
                LOGGER.info("{} records need resend", count);
            }
            if(failRecordList ==null || failRecordList.size()<1||count <=0){
                break;
            }
            for(FailRecord failRecord:failRecordList){
                publishService.publish(failRecord.getBusinessMap(), failRecord.getMsgType());
                count --;
                failRecordDao.delete(failRecord);
            }
            // Pauses 200 ms between batches; an interrupt restores the thread's flag and ends the
            // run.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(),e);
                Thread.currentThread().interrupt();
                break;
            }
        }

        LOGGER.info("no record need resend");
        LOGGER.info("end resend");
    }

}
