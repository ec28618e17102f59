package com.baidu.netdisk.statistics;
