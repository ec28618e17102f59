/*
 * Holds one sync's outcome: an active flag plus, for contacts, groups and members, server-side and
 * client-side counts of adds, updates and deletes, all starting at zero.
 */
package com.baidu.pimcontact.contact.business.worker;

public class SyncResults {
	public boolean active;
	public SyncResult Contact;
	public SyncResult Group;
	public SyncResult Member;

	public SyncResults() {
		active = false;
		Contact = new SyncResult();
		Group = new SyncResult();
		Member = new SyncResult();
	}
	public class SyncResult {
		public int server_add;
		public int server_update;
		public int server_delete;
		public int client_add;
		public int client_update;
		public int client_delete;

		public SyncResult() {
			server_add = 0;
			server_update = 0;
			server_delete = 0;
			client_add = 0;
			client_update = 0;
			client_delete = 0;
		}
	}

}
