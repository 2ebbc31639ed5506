import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.tellarel.step.common.document.Document;
import org.tellarel.step.common.pipelinestep.DocumentEnrichingStep;
import org.tellarel.step.common.pipelinestep.PipelineStepUtil;

/**
 * Reads one JSON document from standard input, puts the word count of its data field "text" under
 * metadata.wordCount and prints the enriched document.
 */
public class WordCountExample extends DocumentEnrichingStep<WordCountExample.Config> {

	/** This step's configuration: the data field whose words are counted. */
	record Config(String field) {
	}

	void enrich(Document document, Config config) {
		String text = document.get(List.of("data", config.field()), "");
		int words = text.isBlank() ? 0 : text.trim().split("\\s+").length;
		document.put(List.of("metadata", "wordCount", config.field()), words);
	}

	public static void main(String[] args) throws IOException {
		PipelineStepUtil.defaultJsonSettings();
		Document document = Document.fromString(new String(System.in.readAllBytes(), StandardCharsets.UTF_8));

		WordCountExample step = new WordCountExample();
		step.captureTypes();
		System.out.println("config type: " + step.typeC.getTypeName());
		step.enrich(document, new Config("text"));
		System.out.println(document);
	}
}
