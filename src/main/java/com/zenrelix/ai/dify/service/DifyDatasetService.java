/*
 * Declares the operations of a Dify knowledge-base client: creating datasets, adding documents
 * from text or a file, appending segments to a document, deleting documents, and a sync task
 * taking a dataset configuration.
 */
package com.zenrelix.ai.dify.service;

import com.zenrelix.ai.dify.dto.DifyBaseConfig;
import com.zenrelix.ai.dify.dto.DocumentFile;
import com.zenrelix.ai.dify.dto.DocumentSegment;
import com.zenrelix.ai.dify.dto.DocumentText;
import com.zenrelix.ai.dify.vo.DifyDataSetConfigVO;

import java.util.List;

public interface DifyDatasetService {
    public  void deleteDocument(DifyBaseConfig difyBaseConfig, String datasetId, String docId);
    public String createDataset(DifyBaseConfig difyBaseConfig, String name, String description);
    /**
     * The text overload takes an explicit document name, while the file overload below carries its
     * name inside DocumentFile.
     */
    public String createDocument(DifyBaseConfig difyBaseConfig, String datasetId, String name, DocumentText documentText);
    public  String createDocument(DifyBaseConfig difyBaseConfig, String datasetId, DocumentFile documentFile);
    public void appendSegments(DifyBaseConfig difyBaseConfig, String datasetId, String documentId, List<DocumentSegment> segmentList);
    public void syncTimeTask(DifyDataSetConfigVO difyDataSetConfigVO);
}
