/*
 * Checks that captureTypes resolves the generic arguments both for a direct subclass of
 * DocumentEnrichingStep and for a subclass one level below it.
 */
package org.tellarel.job.pipeline;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.tellarel.job.All;
import org.tellarel.step.common.document.Document;
import org.tellarel.step.common.pipelinestep.DocumentEnrichingStep;

// In EnrichingPipelineJob's package, so that the protected type fields can be read.
class DocumentEnrichingStepTest {

	static class MyConfig {
	}

	/**
	 * Only MyConfig is given here, yet the test expects Document and All for typeD and typeE.
	 */
	static class Step extends DocumentEnrichingStep<MyConfig> {
	}

	static class SubStep extends Step {
	}

	@Test
	void captureTypesDirectlyAndThroughASubclass() {
		for (DocumentEnrichingStep<?> step : List.of(new Step(), new SubStep())) {
			step.captureTypes();
			assertEquals(MyConfig.class, step.typeC);
			assertEquals(Document.class, step.typeD);
			assertEquals(All.class, step.typeE);
		}
	}
}
