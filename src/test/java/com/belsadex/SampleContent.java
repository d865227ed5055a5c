package com.belsadex;

import com.belsadex.xml.DataParser;

import contentserver.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** The content server replacement of stubs/, started in-process once per test class loader. */
public final class SampleContent {
	private static String sample;
	private static File scratch;
	private static String scratchUrl;
	private static int pages;

	private SampleContent() {
	}

	/** Serves the sample content and points DataParser.Header at it, before any screen class loads. */
	public static void start() throws IOException {
		if (sample == null) {
			sample = "http://localhost:"
					+ ContentServer.start(0, new File("stubs/server/content")).getAddress().getPort() + "/";
		}
		DataParser.Header = sample;
	}

	/** URL of a page whose answer is xml, served from a scratch folder. */
	public static String page(String xml) throws IOException {
		if (scratch == null) {
			scratch = Files.createTempDirectory("content").toFile();
			new File(scratch, "tago_xml").mkdir();
			scratchUrl = "http://localhost:" + ContentServer.start(0, scratch).getAddress().getPort() + "/";
		}
		String name = "tago_xml/page" + (++pages);
		Files.write(new File(scratch, name + ".xml").toPath(), xml.getBytes("UTF-8"));
		return scratchUrl + name + ".php";
	}
}
