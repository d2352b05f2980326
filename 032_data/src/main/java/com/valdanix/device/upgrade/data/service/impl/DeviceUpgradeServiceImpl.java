/*
 * Implements the upgrade service. Firmware files are stored remotely, and one DeviceFirmware row
 * per device type and version records the returned file id and size. DeviceUpgrade records are
 * keyed by device type plus code, and their status decides whether a device may read firmware.
 * Bytes are served by opening the file's download URL and streaming from it. Every public method
 * catches exceptions and reports them as a failed Result with the message.
 */
package com.valdanix.device.upgrade.data.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.device.upgrade.data.constant.UpgradeStatusEnum;
import com.valdanix.device.upgrade.data.dao.IDeviceFirmwareDao;
import com.valdanix.device.upgrade.data.dao.IDeviceUpgradeDao;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileBase64Dto;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareFileDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.device.upgrade.data.model.DeviceFirmware;
import com.valdanix.device.upgrade.data.model.DeviceUpgrade;
import com.valdanix.device.upgrade.data.service.IDeviceUpgradeService;
import com.valdanix.device.util.bean.BeanUtil;
import com.valdanix.dto.Result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DeviceUpgradeServiceImpl implements IDeviceUpgradeService {

    private static final Logger LOGGER=LoggerFactory.getLogger(DeviceUpgradeServiceImpl.class);

    /**
     * This caps the read buffer, which is sized min(size, 8192): a size of 100 allocates 100
     * bytes, while 20000 is read in 8192-byte chunks.
     */
    private static final int READ_CHUNK_SIZE=8192;

    @Autowired
    private IDeviceUpgradeDao upgradeDao;

    @Autowired
    private AcsPlatFileService fileService;

    @Autowired
    private IDeviceFirmwareDao deviceFirmwareDao;


	@Override
	public Result upload(DeviceFirmwareFileDto dto) {
		try {
			// The whole multipart file is read into memory before uploading.
			byte[] content=dto.getFile().getBytes();
			uploadFileAndSave(dto.getDeviceType(), dto.getFwVersion(), dto.getFile().getOriginalFilename(), content);
			return Result.newSuccess();
		} catch (Exception e) {
			LOGGER.error("upload by form: "+e.toString(),e);
			return Result.newFaild(e.getMessage());
		}
	}


	/**
	 * The upload runs first, so a remote failure throws before the database is touched. Any
	 * existing row for the same type and version is then replaced by one holding the new file id,
	 * with the size taken from the content length.
	 */
	private void uploadFileAndSave(String deviceType, String fwVersion, String fileName, byte[] content)
			throws Exception {
		String fileId=fileService.upload(fileName, content);
		DeviceFirmware dfInDb=deviceFirmwareDao.getByDeviceTypeAndFwVersion(deviceType,fwVersion);
		if(dfInDb!=null) {
			// Deleting first keeps at most one row per type and version, which the single-result
			// lookup by those two fields relies on.
			deviceFirmwareDao.delete(dfInDb);
		}
		DeviceFirmware df=new DeviceFirmware();
		df.setDeviceType(deviceType);
		df.setFwVersion(fwVersion);
		df.setSize((long) content.length);
		df.setFileId(fileId);
		deviceFirmwareDao.saveAndFlush(df);
	}


	@Override
	public Result upload(DeviceFirmwareFileBase64Dto dto) {
		try {
			// The basic decoder throws IllegalArgumentException on invalid Base64, and the catch
			// below turns that into a failed Result.
			byte[] content=Base64.getDecoder().decode(dto.getFile());
			// A Base64 body carries no file name, so an empty name is sent to the file service.
			uploadFileAndSave(dto.getDeviceType(), dto.getFwVersion(), "", content);
			return Result.newSuccess();
		} catch (Exception e) {
			LOGGER.error("upload by base64: "+e.toString(),e);
			return Result.newFaild(e.getMessage());
		}
	}


	@Override
	public Result getByDeviceTypeAndFwVersion(String deviceType,
			String fwVersion) {
		try {
			DeviceFirmware model=deviceFirmwareDao.getByDeviceTypeAndFwVersion(deviceType, fwVersion);
			DeviceFirmwareDto dto=BeanUtil.copy(model, DeviceFirmwareDto.class);
			return Result.newSuccess(dto);
		} catch (Exception e) {
			LOGGER.error("getByDeviceTypeAndFwVersion error "+e.toString(),e);
			return Result.newFaild(e.getMessage());
		}
	}


	@Override
	public Result getByDeviceType(String deviceType) {
		try {
			return Result.newSuccess(BeanUtil.copy(deviceFirmwareDao.findByDeviceType(deviceType), DeviceFirmwareDto.class));
		} catch (Exception e) {
			LOGGER.error("getByDeviceType error "+e.toString(),e);
			return Result.newFaild(e.getMessage());
		}
	}


	@Override
	public Result add(List<DeviceUpgradeDto> dtoList) {
		try {
			List<DeviceUpgrade> list=Lists.newArrayList();
			DeviceUpgrade model=null;
			for(DeviceUpgradeDto dto:dtoList) {
				model=new DeviceUpgrade();
				// The id is plain concatenation, so type "AB" and code "12" give "AB12"; update
				// and getBytes rebuild the id the same way.
				model.setDeviceId(dto.getDeviceType()+dto.getDeviceCode());
				model.setFwVersion(dto.getFwVersion());
				model.setCreateTime(new Date());
				// New records start with a null status and offset 0. getBytes refuses a null
				// status until update sets UPGRADING or ACCEPTED.
				model.setStatus(null);
				model.setDataOffset(0l);
				list.add(model);
			}
			upgradeDao.saveAll(list);
			return Result.newSuccess();
		} catch (Exception e) {
			return Result.newFaild(e.getMessage());
		}
	}


	@Override
	public Result update(String deviceType, String deviceCode, Integer status) {
		try {
			// A device with no record gets a failed Result; no record is created here.
			DeviceUpgrade upgrade=upgradeDao.findById(deviceType+deviceCode).orElse(null);
			if(upgrade==null) {
				LOGGER.error("no upgrade record for device[{}]",(deviceType+deviceCode));
				return Result.newFaild("no upgrade record for device "+deviceType+deviceCode);
			}
			// The status is stored as given, without checking it against UpgradeStatusEnum.
			upgrade.setStatus(status);
			upgrade.setUpdateTime(new Date());
			DeviceUpgrade model=upgradeDao.saveAndFlush(upgrade);
			return Result.newSuccess(BeanUtil.copy(model, DeviceUpgradeDto.class));
		} catch (Exception e) {
			LOGGER.error("update error "+e.getMessage(),e);
			return Result.newFaild(e.getMessage());
		}
	}


	@Override
	public Result getBytes(String deviceType, String deviceCode, long offset, int size) {
		try {
			// The same concatenated id as in add locates the device's record.
			DeviceUpgrade upgrade=upgradeDao.findById(deviceType+deviceCode).orElse(null);
			if(upgrade==null) {
				LOGGER.error("no upgrade record for device[{}]",(deviceType+deviceCode));
				return null;
			}
			
			// only records in the upgrading or accepted state may download firmware data
			boolean isValidStage=false;
			if(upgrade.getStatus()==null) {
				isValidStage=false;
			}else if(upgrade.getStatus().intValue()==UpgradeStatusEnum.UPGRADING.getValue()) {
				isValidStage=true;
			}else if(upgrade.getStatus().intValue()==UpgradeStatusEnum.ACCEPTED.getValue()) {
				isValidStage=true;
			}else {
				isValidStage=false;
			}
			
			if(!isValidStage) {
				LOGGER.error("upgrade record not valid: device[{}] status[{}] ",(deviceType+deviceCode),upgrade.getStatus());
				return null;
			}
			// The firmware is chosen by the device type passed in and the version stored on the
			// upgrade record.
			DeviceFirmware model=deviceFirmwareDao.getByDeviceTypeAndFwVersion(deviceType, upgrade.getFwVersion());
			if(model==null) {
				return Result.newFaild("no firmware of device type "+deviceType+" version "+upgrade.getFwVersion());
			}
			DeviceFirmwareDto firmwareDto=BeanUtil.copy(model,DeviceFirmwareDto.class);
			// This returns null when nothing was read, for example when the offset is at or past
			// the end, or when size is 0, or on an I/O error.
			byte[] bytes=getBytes(firmwareDto.getFileId(),offset,size);
			if(bytes==null) {
				return Result.newFaild("no firmware data read at offset "+offset);
			}
			return Result.newSuccess(Base64.getEncoder().encodeToString(bytes));
		} catch (Exception e) {
			LOGGER.error("getBytes error "+e.getMessage(),e);
			return Result.newFaild(e.getMessage());
		}
	}
	
	
	@Override
	public Result getAllBytes(String fileId, int size) {
		// A negative size is rejected before any stream opens. A size of 0 skips the loop and
		// returns an empty Base64 string.
		if(size<0) {
			return Result.newFaild("size must not be negative");
		}
		byte[] resultBytes;
		try {
			String url=fileService.getUrl(fileId);
			try (InputStream is = new URL(url).openStream()) {
				ByteArrayOutputStream out=new ByteArrayOutputStream();
				byte[] buff=new byte[Math.min(size, READ_CHUNK_SIZE)];
				int pos=0;
				long beginTime=System.currentTimeMillis();
				// keep reading until the requested size is filled, failing at the end of the file or after one minute
				while(pos!=size) {
					// Each read asks for the smaller of what remains and the buffer length: for
					// size 10000, up to 8192 bytes first, then up to 1808.
					int readCnt=is.read(buff, 0, Math.min(size-pos, buff.length));
					if(readCnt>0) {
						out.write(buff, 0, readCnt);
						pos+=readCnt;
					}else if(readCnt<0) {
						throw new Exception("end of file after "+pos+" of "+size+" bytes");
					}
					// The one-minute limit is checked only after each read returns.
					if((System.currentTimeMillis()-beginTime)>60000) {
						throw new Exception("time out");
					}
				}
				resultBytes=out.toByteArray();
			}
		} catch (Exception e) {
			LOGGER.error("getAllBytes error "+e.toString(),e);
			return Result.newFaild(e.getMessage());
		}
		return Result.newSuccess(Base64.getEncoder().encodeToString(resultBytes));
	}


	/**
	 * Reads up to size bytes starting at offset, returning fewer if the file ends first. It
	 * returns null when no byte was read or when an IOException occurs.
	 */
	private byte[] getBytes(String fileId, long offset, int size) {
		if(size<0) {
			throw new IllegalArgumentException("size must not be negative: "+size);
		}
		byte[] resultBytes=null;
		try {
			String url=fileService.getUrl(fileId);
			try (InputStream is = new URL(url).openStream()) {
				// If the stream ends before offset, skipNBytes throws EOFException, an
				// IOException, which is logged, and null is returned.
				is.skipNBytes(offset);
				ByteArrayOutputStream out=new ByteArrayOutputStream();
				byte[] buff=new byte[Math.min(size, READ_CHUNK_SIZE)];
				int remaining=size;
				int readCnt;
				// The loop stops once remaining reaches zero or a read returns 0 or -1. For a
				// 5000-byte file with offset 4000 and size 2048, it yields 1000 bytes.
				while(remaining>0 && (readCnt=is.read(buff, 0, Math.min(remaining, buff.length)))>0) {
					out.write(buff, 0, readCnt);
					remaining-=readCnt;
				}
				// Empty output stays null, which the public getBytes reports as no firmware data
				// at that offset.
				if(out.size()>0) {
					resultBytes=out.toByteArray();
				}
			}
		} catch (IOException e) {
			LOGGER.error("getBytes error "+e.toString(),e);
		}
		return resultBytes;
	}

}
