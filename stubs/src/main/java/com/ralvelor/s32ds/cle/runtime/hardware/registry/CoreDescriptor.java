/* Stand-in for the host IDE's hardware registry: one core of a device. */
package com.ralvelor.s32ds.cle.runtime.hardware.registry;

public class CoreDescriptor {
	private final String id;

	public CoreDescriptor(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
