/*
 * Converts between JavaBeans, bean lists and property maps: Spring copies same-named properties
 * into new target instances, introspection reads getters into a map, and Commons BeanUtils writes
 * a map back onto a bean.
 */
package com.valdanix.device.util.bean;

import com.google.common.collect.Lists;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;

public class BeanUtil {
	/**
	 * Returns a new mutable list even when sourceList is null; null elements are skipped, so the
	 * result can be shorter than the input.
	 */
	public static <SOURCE, TARGET> List<TARGET> copy(
			List<SOURCE> sourceList, Class<TARGET> targetClass)
			throws Exception {
		List<TARGET> res = Lists.newArrayList();
		if (sourceList != null) {
			for (SOURCE src : sourceList) {
				if(src != null) {
					res.add(copy(src, targetClass));
				}
			}
		}
		return res;
	}

	public static <SOURCE, TARGET> TARGET copy(SOURCE source,
			Class<TARGET> targetClass) throws Exception {
		TARGET target = targetClass.newInstance();
		if (source != null) {
			BeanUtils.copyProperties(source, target);
			return target;
		} else
			return null;
	}
	/**
	 * 将一个 JavaBean 对象转化为一个  Map
	 * @param bean 要转化的类型
	 * @return Map
	 */
	public static Map<String, Object> transBean2Map(Object bean){
		if(bean == null){
			return null;
		} else {
			Map<String, Object> map = new HashMap<>();
			try {
				BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
				PropertyDescriptor[] propertyDescriptors = beanInfo.getPropertyDescriptors();
				String propertyName = null;
				Object propertyValue = null;
				int length = propertyDescriptors.length;
				for (int i = 0; i < length; i++) {
					PropertyDescriptor property = propertyDescriptors[i];
					propertyName = property.getName();
					// Skips the "class" property that every object exposes through getClass(), and
					// skips write-only properties; a getter that returns null still puts its key
					// with a null value.
					if(!propertyName.equals("class") && property.getReadMethod() != null){
						propertyValue = property.getReadMethod().invoke(bean);
						map.put(propertyName, propertyValue);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return map;
		}
	} 
	
	/**
	 * 填充属性值
	 * @param bean java bean
	 * @param properties 其属性值
	 */
	public static void populate(Object bean, Map<String, ? extends Object> properties) {
		try {
			// Commons BeanUtils converts each map value to the target property's type; any checked
			// failure is rethrown unchecked.
			org.apache.commons.beanutils.BeanUtils.populate(bean, properties);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
