/*
 * Tracks firmware upgrades per device and serves firmware bytes to devices. Upgrade records are
 * created in bulk, and their status is later set on the newest record for a device. A chunk read
 * goes from the device to its upgrading or accepted record, then through the firmware service to a
 * file id, then to an HTTP download from the file service address. Each read opens a new download
 * and skips to the requested offset. Failures are logged and returned as null.
 */
package com.valdanix.device.upgrade.data.service.impl;

import com.alibaba.dubbo.config.annotation.Service;
import com.google.common.collect.Lists;
import com.valdanix.device.data.util.Utils;
import com.valdanix.device.upgrade.data.config.DeviceUpgradeConfig;
import com.valdanix.device.upgrade.data.constant.UpgradeStatusEnum;
import com.valdanix.device.upgrade.data.dao.IDeviceUpgradeDao;
import com.valdanix.device.upgrade.data.dto.DeviceFirmwareDto;
import com.valdanix.device.upgrade.data.dto.DeviceUpgradeDto;
import com.valdanix.device.upgrade.data.model.DeviceUpgrade;
import com.valdanix.device.upgrade.data.service.IDeviceFirmwareService;
import com.valdanix.device.upgrade.data.service.IDeviceUpgradeService;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Sort;

@Service
@org.springframework.stereotype.Service
public class DeviceUpgradeServiceImpl implements IDeviceUpgradeService {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceUpgradeServiceImpl.class);

    @Autowired
    private IDeviceUpgradeDao upgradeDao;

    @Autowired
    private IDeviceFirmwareService firmwareService;

    @Autowired
    private DeviceUpgradeConfig upgradeConfig;

    @Autowired
    private FileReadServiceImpl fileReadService;

    /**
     * Base URL of the file service. Download URLs are this value plus /fss/download?fileId= and
     * the file id.
     */
    @Value("${address.plat.fss}")
	private String fileServiceServer;
    /**
     * 添加升级记录
     */
	@Override
    public void add(List<DeviceUpgradeDto> dtoList) {
        List<DeviceUpgrade> list = Lists.newArrayList();
        DeviceUpgrade model = null;
        for (DeviceUpgradeDto dto : dtoList) {
            model = new DeviceUpgrade();
            model.setDeviceType(dto.getDeviceType());
            model.setDeviceCode(dto.getDeviceCode());
            model.setFwVersion(dto.getFwVersion());
            // createTime orders the records: update, getByStatus and getBytes each take the newest
            // record by this field.
            model.setCreateTime(new Date());
            // Status starts null, so getBytes, which looks only for UPGRADING or ACCEPTED records,
            // ignores a new record until a status is set.
            model.setStatus(null);
            model.setDataOffset(0L);
            list.add(model);
        }
        // All records are saved in one call, so an empty list saves nothing.
        upgradeDao.save(list);
    }

    /**
     * 根据设备类型、设备编码，更新最新一条升级记录的状态
     */
	@Override
	public DeviceUpgradeDto update(String deviceType, String deviceCode, Integer status) {
        Sort sort = new Sort(Sort.Direction.DESC, "createTime");
        // Picks the newest record whatever its current status. After a later add for the same
        // device, status updates go to the new record.
        DeviceUpgrade upgrade = upgradeDao.findFirstByDeviceTypeAndDeviceCode(deviceType, deviceCode, sort);
        if (upgrade == null) {
        	LOGGER.error("no upgrade record for device[{}]", deviceType + deviceCode);
        	return null;
        }
        upgrade.setStatus(status);
        upgrade.setUpdateTime(new Date());
        // The method returns null both when no record exists and when copying the saved entity
        // fails.
        DeviceUpgrade model = upgradeDao.saveAndFlush(upgrade);
        try {
			return (DeviceUpgradeDto)Utils.copy(model, DeviceUpgradeDto.class);
		} catch (Exception e) {
			LOGGER.error(e.toString(), e);
		}
        return null;
	}

	@Override
	public DeviceUpgradeDto getByStatus(String deviceType, String deviceCode, Integer status) {
		Sort sort = new Sort(Sort.Direction.DESC, "createTime");
		DeviceUpgrade deviceUpgrade = upgradeDao.findFirstByStatus(deviceType, deviceCode, status, sort);
		try {
			return (DeviceUpgradeDto)Utils.copy(deviceUpgrade, DeviceUpgradeDto.class);
		} catch (Exception e) {
			LOGGER.error(e.toString(), e);
		}
		return null;
	}

	@Override
	public byte[] getBytes(String deviceType, String deviceCode, long offset, int size) {
		DeviceUpgrade upgrade = null;
		Sort sort = new Sort(Sort.Direction.DESC, "createTime");
		// 优先使用升级中获得的固件程序，如果还是空，则选用已接受到的固件程序
		upgrade = upgradeDao.findFirstByStatus(deviceType, deviceCode, UpgradeStatusEnum.UPGRADING.getValue(), sort);
		if (upgrade == null) {
			upgrade = upgradeDao.findFirstByStatus(deviceType, deviceCode, UpgradeStatusEnum.ACCEPTED.getValue(), sort);
		}
        if (upgrade == null) {
        	LOGGER.error("no upgrade record for device[{}]", deviceType + deviceCode);
        	return null;
        }
		// The firmware is looked up by the device type and by the version stored on the chosen
		// upgrade record.
		DeviceFirmwareDto firmwareDto = firmwareService.getByDeviceTypeAndFwVersion(deviceType, upgrade.getFwVersion());
		if (firmwareDto == null) {
			LOGGER.error("no firmware of device type[{}] version[{}]", deviceType, upgrade.getFwVersion());
			return null;
		}
		// 这里升级分片读取
		return getBytes(firmwareDto.getFileId(), offset, size);
	}

	/**
	 * Reads the first size bytes of the file into one array, looping until it is full. It returns
	 * null if the stream ends early, on any error, or once more than 60000 ms have passed, a limit
	 * that is checked only after each read returns.
	 */
	public byte[] getAllBytes(String fileId, int size) {
		byte[] resultBytes = new byte[size];
		try {
			String url = fileServiceServer + "/fss/download?fileId=%s";
			url = String.format(url, fileId);
			try (InputStream is = new URL(url).openStream()) {
				
				byte[] buff = new byte[size];

				int pos = 0;
				long beginTime = System.currentTimeMillis();
				while(pos != size) {
					// Each read lands at the start of buff, limited to the bytes still missing,
					// and is then copied to the current position. For size 1000 read as 600 and
					// then 400, the two parts go to result positions 0 and 600.
					int readCnt = is.read(buff, 0, size - pos);
					if (readCnt > 0) {
						// A read can return the full size only when pos is 0, so in that case buff
						// already holds the whole result.
						if (readCnt == size) {
							resultBytes = buff;
						} else {
							// 只读到了部分数据，拷贝到结果的当前位置
							System.arraycopy(buff, 0, resultBytes, pos, readCnt);
						}
						pos += readCnt;
					} else if (readCnt < 0) {
						throw new Exception("end of file");
					}
					if (System.currentTimeMillis() - beginTime > 60000) {
						throw new Exception("time out");
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error(e.toString(), e);
			resultBytes = null;
		} catch (Exception e) {
			LOGGER.error(e.toString(), e);
			resultBytes = null;
		}
		return resultBytes;
	}

    /**
     * Each call opens a fresh download and first discards offset bytes. skipNBytes throws
     * EOFException if the file ends before offset is reached; it is caught as an IOException, so
     * the result is null.
     */
    private byte[] getBytes(String fileId, long offset, int size) {
        byte[] resultBytes = null;
        try {
            String url = fileServiceServer + "/fss/download?fileId=%s";
            url = String.format(url, fileId);
            try (InputStream is = new URL(url).openStream()) {
                is.skipNBytes(offset);
                byte[] buff = new byte[size];
                // readNBytes keeps reading until it has size bytes or the stream ends. If nothing
                // is left, it returns 0 and the result stays null.
                int readCnt = is.readNBytes(buff, 0, size);
                if (readCnt > 0) {
                    if (readCnt == size) {
                        resultBytes = buff;
                    } else {
                        // 只读到了文件结尾的小包了
                        resultBytes = new byte[readCnt];
                        System.arraycopy(buff, 0, resultBytes, 0, readCnt);
                    }
                }
            }
        } catch (IOException e) {
            LOGGER.error(e.toString(), e);
        }
        return resultBytes;
    }
}
