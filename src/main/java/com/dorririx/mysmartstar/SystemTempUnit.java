/*
 * Plain holder for the host's temperature-unit setting and its object type.
 */
package com.dorririx.mysmartstar;

class SystemTempUnit {
	public int obj_id; // 类型，取值为：TEMP_SYS
	public int admin; // 温度单位，取值为：0(摄氏度)，1（华氏度）
}
