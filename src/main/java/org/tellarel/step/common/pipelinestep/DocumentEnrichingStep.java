/*
 * Fixes the recorded type arguments for an enriching pipeline job whose data type is Document. The
 * first type is read from the subclass's type argument to DocumentEnrichingStep, and the third
 * type is always All.
 */
package org.tellarel.step.common.pipelinestep;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.tellarel.job.All;
import org.tellarel.job.pipeline.EnrichingPipelineJob;
import org.tellarel.step.common.document.Document;

public abstract class DocumentEnrichingStep<C> extends EnrichingPipelineJob<C, Document> {
	
	public void captureTypes() {
		ParameterizedType pt = getParameterizedType(DocumentEnrichingStep.class);
		Type[] args = pt.getActualTypeArguments();
		this.typeC = args[0];
		this.typeD = Document.class;
		this.typeE = All.class;
	}
}
