/*
 * Declares three Dify operations: synchronising a document into a dataset, creating a dataset and
 * creating a document. Each one comes in a form without settings and a form that takes a
 * DifyBaseConfig.
 */
package com.zenrelix.ai.service;

public interface DifyDatasetService {

    /**
     * 同步dataset
     */
    void invokeDatasetSynchronous(String datasetId, String documentId, String datasetName);

    /**
     * Same synchronisation, sent to the base URL with the API key held in difyBaseConfig.
     */
    void invokeDatasetSynchronous(DifyBaseConfig difyBaseConfig, String datasetId, String documentId, String datasetName);

    String createDataset(String name, String description);

    String createDataset(DifyBaseConfig difyBaseConfig, String name, String description);

    String createDocument(String datasetId, String documentName);

    /**
     * Like the overload above, but the caller gives the Dify URL and key.
     */
    String createDocument(DifyBaseConfig difyBaseConfig, String datasetId, String documentName);

    /**
     * The Dify base URL and the API key, given per call.
     */
    public record DifyBaseConfig(
            String difyBaseUrl,
            String apiKey
    ) {}

}
