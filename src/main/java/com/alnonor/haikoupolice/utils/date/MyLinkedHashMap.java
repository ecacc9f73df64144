package com.alnonor.haikoupolice.utils.date;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A LinkedHashMap whose toString() is a JSON object of its entries in insertion order,
 * e.g. {"name":"a","sex":"1"}.
 */
public class MyLinkedHashMap<K, V> extends LinkedHashMap<K, V> {

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{");
		Iterator<Map.Entry<K, V>> it = entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<K, V> e = it.next();
			sb.append('"').append(e.getKey()).append("\":");
			if (e.getValue() == null) {
				sb.append("null");
			} else {
				sb.append('"').append(String.valueOf(e.getValue()).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			}
			if (it.hasNext()) {
				sb.append(',');
			}
		}
		return sb.append('}').toString();
	}
}
