/*
 * Starts the application: main passes the command-line arguments to SpringApplication.run with
 * this annotated class as its source.
 */
package com.valdanix.device.config.data;

import com.valdanix.common.VortexApplication;

import org.springframework.boot.SpringApplication;

@VortexApplication
public class DeviceConfigDataApplication
{
    public static void main( String[] args )
    {
        SpringApplication.run(DeviceConfigDataApplication.class, args);
    }
}
