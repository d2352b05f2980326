/*
 * Manages firmware lookups, firmware uploads and per-device upgrade records, and serves firmware
 * bytes that are downloaded from a file service over HTTP and returned Base64-encoded in a Result.
 * Upgrade records are keyed by deviceType and deviceCode joined with no separator, so add, update,
 * getByStatus and getBytes must all build the key the same way. Chunked reads go from the device
 * key to its record, then to the firmware for the record's fwVersion, then to that firmware's
 * fileId, and finally to the download stream. Most failures become a failed Result, but some paths
 * return null instead.
 */
package com.valdanix.device.upgrade.data.service.impl;

import com.alibaba.dubbo.config.annotation.Service;
import com.google.common.collect.Lists;
import com.valdanix.device.data.util.Utils;
import com.valdanix.device.upgrade.data.constant.UpgradeStatusEnum;
import com.valdanix.device.upgrade.data.dao.IDeviceFirmwareDao;
import com.valdanix.device.upgrade.data.dao.IDeviceUpgradeDao;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.device.upgrade.data.model.DeviceUpgrade;
import com.valdanix.device.upgrade.data.service.IDeviceFirmwareService;
import com.valdanix.device.upgrade.data.service.IDeviceUpgradeService;
import com.valdanix.device.util.bean.BeanUtil;
import com.valdanix.dto.Result;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * 接口实现
 *
 */
@Service
@org.springframework.stereotype.Service
public class DeviceUpgradeServiceImpl implements IDeviceUpgradeService{
	
	private static final Logger LOGGER = LoggerFactory.getLogger(DeviceUpgradeServiceImpl.class);
	
	@Autowired
	private IDeviceUpgradeDao upgradeDao;
	
	@Autowired
	private IDeviceFirmwareService firmwareService;
	
	@Autowired
	private IDeviceFirmwareDao deviceFirmwareDao;
	
	/**
	 * Base address placed before "/fss/download?fileId=..." by both download methods.
	 */
	@Value("${address.plat.fss}")
	private String fileServiceServer;
	
	@Override
	public Result getByDeviceTypeAndFwVersion(String deviceType,String fwVersion){
		// Unlike the other methods, this one has no try block, so exceptions from the firmware
		// service reach the caller.
		return Result.newSuccess(firmwareService.getByDeviceTypeAndFwVersion(deviceType, fwVersion));
	}
	
	@Override
	public Result getByDeviceType(String deviceType){
		// Exceptions from the lookup or the copy are logged and returned as a failed Result
		// carrying the exception message.
		try {
			return Result.newSuccess(BeanUtil.copy(deviceFirmwareDao.findByDeviceType(deviceType), DeviceFirmwareDto.class));
		} catch (Exception e) {
			LOGGER.error(e.toString(),e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	@Override
	public Result upload(DeviceFirmwareFileDto fileDto){
		// Upload exceptions become a failed Result with the message, and nothing is logged.
		try {
			firmwareService.upload(fileDto);
			return Result.newSuccess();
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}
	
	@Override
	public Result upload(DeviceFirmwareFileBase64Dto fileDto){
		try {
			firmwareService.upload(fileDto);
			return Result.newSuccess();
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}
	
	@Override
	public Result add(List<DeviceUpgradeDto> dtoList){
		List<DeviceUpgrade> list = Lists.newArrayList();
		DeviceUpgrade model = null;
		for (DeviceUpgradeDto dto: dtoList){
			model = new DeviceUpgrade();
			// The key is a plain concatenation, so type "AB" with code "1" and type "A" with code
			// "B1" both give "AB1".
			model.setDeviceId(dto.getDeviceType()+dto.getDeviceCode());
			model.setFwVersion(dto.getFwVersion());
			model.setCreateTime(new Date());
			// A null status makes getBytes refuse reads until update sets UPGRADING or ACCEPTED.
			model.setStatus(null);
			model.setDataOffset(0L);
			list.add(model);
		}
		// All records are saved in one call, and an empty list still returns success.
		upgradeDao.save(list);
		return Result.newSuccess();
	}
	
	@Override
	public Result update(String deviceType,String deviceCode,Integer status){
		DeviceUpgrade upgrade = upgradeDao.findOne(deviceType+deviceCode);
		if (upgrade==null){
			LOGGER.error("no upgrade record for device[{}]",deviceType+deviceCode);
			return Result.newFaild("no upgrade record for device "+deviceType+deviceCode);
		}
		
		upgrade.setStatus(status);
		upgrade.setUpdateTime(new Date());
		
		// saveAndFlush writes the change at once, and the returned entity is what gets copied into
		// the DTO.
		DeviceUpgrade model = upgradeDao.saveAndFlush(upgrade);
		try {
			return Result.newSuccess((DeviceUpgradeDto)Utils.copy(model,DeviceUpgradeDto.class));
		} catch (Exception e) {
			LOGGER.error(e.toString(),e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	/**
	 * Returns null both when no record matches and when the copy fails, so the caller cannot tell
	 * the two cases apart.
	 */
	public DeviceUpgradeDto getByStatus(String deviceType,String deviceCode,Integer status){
		DeviceUpgrade upgrade = upgradeDao.findByStatus(deviceType+deviceCode, status);
		if (upgrade==null){
			LOGGER.error("no upgrade record for device[{}] status[{}]",deviceType+deviceCode,status);
			return null;
		}
		
		try {
			return (DeviceUpgradeDto)Utils.copy(upgrade,DeviceUpgradeDto.class);
		} catch (Exception e) {
			LOGGER.error(e.toString(),e);
			return null;
		}
	}
	@Override
	public Result getBytes(String deviceType, String deviceCode, long offset,int size) {
		
		DeviceUpgrade upgrade = upgradeDao.findOne(deviceType+deviceCode);
		if (upgrade==null){
			LOGGER.error("no upgrade record for device[{}]",deviceType+deviceCode);
			// Returns null rather than a failed Result, so callers must check for null.
			return null;
		}
		//只有UPGRADING或ACCEPTED状态才取数据
		boolean isValidStage = false;
		if (upgrade.getStatus()==null){
			isValidStage = false;
		}
		else if (upgrade.getStatus()==UpgradeStatusEnum.UPGRADING.getValue()){
			isValidStage = true;
		}
		else if (upgrade.getStatus()==UpgradeStatusEnum.ACCEPTED.getValue()){
			isValidStage = true;
		}
		else{
			isValidStage = false;
		}
		if (!isValidStage){
			LOGGER.error("upgrade record not valid: device[{}] status[{}] ",deviceType+deviceCode,upgrade.getStatus());
			return null;
		}
		// The version comes from the stored record, not from the caller.
		DeviceFirmwareDto  firmwareDto = firmwareService.getByDeviceTypeAndFwVersion(deviceType, upgrade.getFwVersion());
		if (firmwareDto==null){
			return Result.newFaild("no firmware of device type "+deviceType+" version "+upgrade.getFwVersion());
		}
		
		byte[] bytes = getBytes(firmwareDto.getFileId(), offset, size);
		if (bytes==null){
			return Result.newFaild("no firmware data read at offset "+offset);
		}
		// The last chunk of a file may be shorter than size.
		return Result.newSuccess(Base64.getEncoder().encodeToString(bytes));
	}
	
	@Override
	public Result getAllBytes(String fileId,int size) {
		// A size of 0 skips the loop and succeeds with an empty string.
		if (size < 0){
			LOGGER.error("invalid size[{}] for file[{}]",size,fileId);
			return null;
		}
		byte[] resultBytes = new byte[size];
		try {
			String url = fileServiceServer + "/fss/download?fileId=%s";
			url = String.format(url, fileId);
			try (InputStream is = new URL(url).openStream()) {
				
				byte[] buff = new byte[size];
				int pos = 0;
				final long beginTime = System.currentTimeMillis();
				// Each read fills buff from index 0 and is then copied to pos in resultBytes. With
				// size 10, reads of 4 and then 6 fill result[0..3] and then result[4..9], and pos
				// reaches 10. A read of 0 just loops again.
				while (pos != size){
					int readCnt = is.read(buff, 0, size - pos);
					if (readCnt>0){
						// This is only possible on the first read, when every requested byte
						// arrives at once.
						if (readCnt==size){
							resultBytes = buff; //直接整块赋值
						}
						else{
							System.arraycopy(buff, 0, resultBytes, pos, readCnt);
						}
						pos += readCnt;
					}
					else if (readCnt<0){
						// The stream ended before size bytes arrived, so the whole read fails.
						throw new Exception("end of file");
					}
					// The 60-second limit is checked only after a read returns, so a blocked read
					// is not cut short.
					if (System.currentTimeMillis()-beginTime>60000){
						throw new Exception("time out");
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error(e.toString(),e);
			resultBytes = null;
		}
		catch (Exception e) {
			LOGGER.error(e.toString(),e);
			resultBytes = null;
		}
		if (resultBytes==null){
			return Result.newFaild("read of file "+fileId+" failed");
		}
		return Result.newSuccess(Base64.getEncoder().encodeToString(resultBytes));
	}
	
	
	/**
	 * 取安装固件包
	 * 
	 * @param fileId
	 *            文件id
	 * @param offset
	 *            文件偏移量
	 * @param size
	 *            取长度
	 * @return 取到的固件文件的byte数组
	 */
	private byte[] getBytes(String fileId, long offset,int size) {
		byte[] resultBytes = null;
		if (offset < 0 || size < 0){
			LOGGER.error("invalid offset[{}] size[{}] for file[{}]",offset,size,fileId);
			return resultBytes;
		}
		try {
			String url = fileServiceServer + "/fss/download?fileId=%s";
			url = String.format(url, fileId);
			try (InputStream is = new URL(url).openStream()) {
				// skipNBytes throws EOFException when fewer than offset bytes remain. The
				// IOException handler catches it and null is returned.
				is.skipNBytes(offset);
				byte[] buff = new byte[size];
				// readNBytes blocks until size bytes arrive or the stream ends. For a 100-byte
				// file with offset 96 and size 8, readCnt is 4 and a 4-byte array is returned. A
				// readCnt of 0 leaves the result null, and the caller reports that as a failure.
				int readCnt = is.readNBytes(buff, 0, size);
				if (readCnt>0){
					if (readCnt==size){
						resultBytes = buff; //直接覆盖
					}
					else{
						resultBytes = new byte[readCnt];
						System.arraycopy(buff, 0, resultBytes, 0, readCnt);
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error(e.toString(),e);
		}
		return resultBytes;
	}
	
	
}
