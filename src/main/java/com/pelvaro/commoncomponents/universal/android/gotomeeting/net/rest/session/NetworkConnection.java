/*
 * Holds one server endpoint of a stripe member (IP address, name, DNS name and ports), filled by
 * SessionInfoDataAdapter from each entry of a servers or networkConnections array.
 */
package com.pelvaro.commoncomponents.universal.android.gotomeeting.net.rest.session;

import java.util.List;

public class NetworkConnection 
{
		/**
		 * Public alongside its accessors; the adapter takes the first port of the first connection
		 * as the session's server port.
		 */
		public List<Integer> ports = null;
		public String ipAddress = null;
		public String name = null;
		public String dnsName = null;
		
		public String getIpAddress() {
			return ipAddress;
		}
		public void setIpAddress(String ipAddress) {
			this.ipAddress = ipAddress;
		}
					
		public List<Integer> getPorts() {
			return ports;
		}
		public void setPorts(List<Integer> ports) {
			this.ports = ports;
		}			
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}		
		
		public String getDnsName() {
			return dnsName;
		}
		public void setDnsName(String dnsName) {
			this.dnsName = dnsName;
		}				
		
}
