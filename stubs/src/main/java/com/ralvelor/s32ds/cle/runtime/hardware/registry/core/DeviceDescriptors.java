/* Stand-in for the host IDE's hardware registry: the cores of each device, from devices.properties beside it. */
package com.ralvelor.s32ds.cle.runtime.hardware.registry.core;

import com.ralvelor.s32ds.cle.runtime.hardware.registry.CoreDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DeviceDescriptors {
	private static final Properties DEVICES = new Properties();

	static {
		try (InputStream in = DeviceDescriptors.class.getResourceAsStream("devices.properties")) {
			DEVICES.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static List<CoreDescriptor> getCoreDescriptors(String deviceId) {
		List<CoreDescriptor> cores = new ArrayList<>();
		for (String core : DEVICES.getProperty(deviceId, "").split(",")) {
			if (!core.isBlank()) {
				cores.add(new CoreDescriptor(core.trim()));
			}
		}
		return cores;
	}
}
