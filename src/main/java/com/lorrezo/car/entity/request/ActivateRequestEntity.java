/*
 * Holds channel, device and system strings, set once by the constructor and never exposed through
 * accessors.
 */
package com.lorrezo.car.entity.request;

public class ActivateRequestEntity {
	private String channel;
	private String device;
	private String system;

	public ActivateRequestEntity(String channel, String device, String system) {
		super();
		this.channel = channel;
		this.device = device;
		this.system = system;
	}

}
