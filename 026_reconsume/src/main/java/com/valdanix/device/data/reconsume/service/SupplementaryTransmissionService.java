/*
 * Stores and looks up re-consume jobs in Mongo. The consumer thread calls getUnfinished for work
 * and saves the finished job through updateModel, while the controller creates jobs through
 * saveModel.
 */
package com.valdanix.device.data.reconsume.service;

import com.valdanix.device.data.reconsume.dao.SupplementaryTransmissionDao;
import com.valdanix.device.data.reconsume.enums.StatusType;
import com.valdanix.device.data.reconsume.model.SupplementaryTransmission;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class SupplementaryTransmissionService {

    @Autowired
    private SupplementaryTransmissionDao supplementaryTransmissionDao;

    public void saveModel(SupplementaryTransmission supplementaryTransmission){
        supplementaryTransmissionDao.save(supplementaryTransmission);
    }

    /**
     * Performs the same save as saveModel; a document whose id already exists replaces the stored
     * one, which is how a status change is persisted.
     */
    public void updateModel(SupplementaryTransmission supplementaryTransmission){
        supplementaryTransmissionDao.save(supplementaryTransmission);
    }

    /**
     * Returns every job with the given status, with no ordering applied.
     */
    public List<SupplementaryTransmission> getByStatus(Integer status){
        Query query = new Query(new Criteria("status").is(status));
        return supplementaryTransmissionDao.find(query).getContent();
    }

    /**
     * Jobs with NEW status are chosen before RUNING ones. Within each status the first document
     * returned is used, and null means there is no work.
     */
    public SupplementaryTransmission getUnfinished(){
        Query query = new Query(new Criteria("status").is(StatusType.NEW.getStatus()));
        List<SupplementaryTransmission> supplementaryTransmissionList =  supplementaryTransmissionDao.find(query).getContent();
        if(supplementaryTransmissionList != null && supplementaryTransmissionList.size() > 0){
            return supplementaryTransmissionList.get(0);
        }

        query = new Query(new Criteria("status").is(StatusType.RUNING.getStatus()));
        supplementaryTransmissionList =  supplementaryTransmissionDao.find(query).getContent();
        if(supplementaryTransmissionList != null && supplementaryTransmissionList.size() > 0){
            return supplementaryTransmissionList.get(0);
        }
        return null;
    }
}
