package org.tellarel.job.pipeline;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** A pipeline job that enriches data of type D, configured by C. */
public abstract class EnrichingPipelineJob<C, D> {

	protected Type typeC;
	protected Type typeD;
	protected Type typeE;

	/** The parameterized type by which the superclass chain of this object's class extends base. */
	protected ParameterizedType getParameterizedType(Class<?> base) {
		Class<?> type = getClass();
		while (type.getSuperclass() != base) {
			type = type.getSuperclass();
		}
		return (ParameterizedType) type.getGenericSuperclass();
	}
}
