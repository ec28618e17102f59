/*
 * Column projection for file cache queries. Its order fixes the indices used by position: 3 isdir,
 * 4 file_size, 9 server_path, 11 file_name, 17 file_category.
 */
package com.baidu.netdisk.ui;

interface FileQueryColumns {
	String[] columns = { 
		"_id", 
		"fid", 
		"state",
		"isdir", 
		        "file_size", 
				"server_ctime",
				"server_mtime", 
				"client_ctime",
				"client_mtime", 
				"server_path",
				"s3_handle", 
				"file_name",
				"file_md5", 
				"file_property",
				"file_true_md5", 
				"local_path",
				"parent_path",
				"file_category", 
				"local_last_modify_time" };
}
