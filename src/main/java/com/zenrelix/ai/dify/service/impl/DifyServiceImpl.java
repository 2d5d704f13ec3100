/*
 * Wraps calls to the Dify datasets API and keeps a scheduled sync task in step with a dataset
 * configuration. Each remote method builds a new datasets client from the base URL and API key in
 * the DifyBaseConfig it is given, so no client or connection is kept between calls. The two
 * createDocument methods and createDataset only log failures and return an empty string in place
 * of an id, while deleteDocument and appendSegments log and rethrow. syncTimeTask never calls
 * Dify; it only reads and writes scheduled tasks through TimetaskService, matching them by the
 * document id used as the task encode.
 */
package com.zenrelix.ai.dify.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSONObject;
import com.zenrelix.ai.dify.config.DifyConfig;
import com.zenrelix.ai.dify.dto.DifyBaseConfig;
import com.zenrelix.ai.dify.dto.DocumentFile;
import com.zenrelix.ai.dify.dto.DocumentSegment;
import com.zenrelix.ai.dify.dto.DocumentText;
import com.zenrelix.ai.dify.service.DifyDatasetService;
import com.zenrelix.ai.dify.vo.DifyDataSetConfigVO;
import com.zenrelix.common.util.XSSEscape;
import com.zenrelix.system.scheduletask.entity.TimeTaskEntity;
import com.zenrelix.system.scheduletask.model.ContentModel;
import com.zenrelix.system.scheduletask.model.TaskParameterModel;
import com.zenrelix.system.scheduletask.service.TimetaskService;

import io.github.imfangs.dify.client.DifyClientFactory;
import io.github.imfangs.dify.client.DifyDatasetsClient;
import io.github.imfangs.dify.client.model.datasets.CreateDatasetRequest;
import io.github.imfangs.dify.client.model.datasets.CreateDocumentByFileRequest;
import io.github.imfangs.dify.client.model.datasets.CreateDocumentByTextRequest;
import io.github.imfangs.dify.client.model.datasets.CreateSegmentsRequest;
import io.github.imfangs.dify.client.model.datasets.DocumentResponse;
import io.github.imfangs.dify.client.model.datasets.ProcessRule;
import io.github.imfangs.dify.client.model.datasets.RetrievalModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DifyServiceImpl implements DifyDatasetService {

    @Autowired
    private DifyConfig difyConfig;

    /**
     * Used only by syncTimeTask, to look up tasks by encode and to create or update them.
     */
    @Autowired
    private TimetaskService timetaskService;

    @Override
    public void deleteDocument(DifyBaseConfig difyBaseConfig, String datasetId, String documentId) {
        try {
            // Failures are logged and thrown on, so the caller can tell that the document was not
            // deleted.
            DifyDatasetsClient datasetsClient = DifyClientFactory.createDatasetsClient(difyBaseConfig.getDifyBaseUrl(), difyBaseConfig.getApiKey());
            datasetsClient.deleteDocument(datasetId, documentId);
        }catch (Exception e){
            log.error("知识库文档删除出现错误！错误信息：{}", e.getMessage());
            // The original exception is kept as the cause, so its stack trace still reaches the
            // caller.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public String createDataset(DifyBaseConfig difyBaseConfig, String name, String description) {
        // Stays empty when the remote call fails, so callers must treat an empty string as "not
        // created".
        String id = "";
        // The client and request are built before the try, so only the createDataset call and the
        // id lookup are caught here.
        DifyDatasetsClient datasetsClient = DifyClientFactory.createDatasetsClient(difyBaseConfig.getDifyBaseUrl(), difyBaseConfig.getApiKey());
        CreateDatasetRequest datasetRequest = CreateDatasetRequest.builder().name(name).description(description).build();
        try {
            id = datasetsClient.createDataset(datasetRequest).getId();
        }catch (Exception e){
            log.error("知识库创建出现错误！错误信息：{}", e.getMessage());
        }

        return id;
    }

    @Override
    public void syncTimeTask(DifyDataSetConfigVO difyDataSetConfigVO) {
        // The dataset's document id is the task encode, which is how a config finds its sync task.
        List<TimeTaskEntity> listByEncode = timetaskService.getListByEncode(difyDataSetConfigVO.getDocumentId());
        if(ObjectUtil.isNotEmpty(listByEncode)){
            // Only the first matching task is read and updated; any further matches are left as
            // they are.
            TimeTaskEntity timeTaskEntity = listByEncode.get(0);
            boolean ifExecute = false;
            // The task name is compared with the name built from getDataSetName, as the new name
            // and description are.
            if(!timeTaskEntity.getFullName().equals("定时同步到dify知识库："+difyDataSetConfigVO.getDataSetName())){
                timeTaskEntity.setFullName("定时同步到dify知识库："+difyDataSetConfigVO.getDataSetName());
                timeTaskEntity.setDescription("已关联："+difyDataSetConfigVO.getDataSetName());
                ifExecute = true;
            }
            // Objects.equals also counts a cron change from null to a value, or back, as a change.
            if(!Objects.equals(timeTaskEntity.getExecuteCronExpression(), difyDataSetConfigVO.getCron())){
                timeTaskEntity.setExecuteCronExpression(difyDataSetConfigVO.getCron());
                // The encode is rewritten to the document id whenever the cron is updated.
                timeTaskEntity.setEnCode(difyDataSetConfigVO.getDocumentId());
                ifExecute = true;
            }
            if(ObjectUtil.isNotEmpty(timeTaskEntity.getExecuteContent())) {
                // The stored JSON is parsed, only localHostTaskId is replaced with the sync
                // method, and it is serialised back, so the other content, such as the parameter
                // list, is kept.
                ContentModel contentModel = JSONObject.parseObject(timeTaskEntity.getExecuteContent(), ContentModel.class);
                contentModel.setLocalHostTaskId(difyDataSetConfigVO.getSyncMethod());
                timeTaskEntity.setExecuteContent(JSONObject.toJSON(contentModel).toString());
                ifExecute = true;
                // A state of 0 disables the task; otherwise the enabled mark is the trigger type
                // minus one, so trigger type 1 gives 0 and trigger type 2 gives 1. This runs only
                // when the task already has execute content.
                if(0 == difyDataSetConfigVO.getState()){
                    timeTaskEntity.setEnabledMark(0);
                }else {
                    timeTaskEntity.setEnabledMark(difyDataSetConfigVO.getTriggerType() - 1);
                }
            }
            // The task is saved when the name or the cron changed, or when it has execute content,
            // so a change to only the sync method or the enabled mark is written back too.
            if(ifExecute){
                timetaskService.update(timeTaskEntity.getId(), timeTaskEntity);
            }
        }else {
            // No task has this encode yet, so one is created with the same name, description and
            // encode that the update branch keeps in step.
            TimeTaskEntity timeTaskEntity = new TimeTaskEntity();
            timeTaskEntity.setExecuteType("3");
            timeTaskEntity.setFullName("定时同步到dify知识库："+difyDataSetConfigVO.getDataSetName());
            timeTaskEntity.setEnCode(difyDataSetConfigVO.getDocumentId());
            timeTaskEntity.setGroupName("dify知识库");
            timeTaskEntity.setDescription("已关联："+difyDataSetConfigVO.getDataSetName());
            ContentModel contentModel = new ContentModel();
            // The task gets a single parameter, whose value is the document id.
            List<TaskParameterModel> parameter = new ArrayList<>();
            TaskParameterModel taskParameterModel = new TaskParameterModel();
            taskParameterModel.setValue(difyDataSetConfigVO.getDocumentId());
            parameter.add(taskParameterModel);
            contentModel.setParameter(parameter);
            contentModel.setLocalHostTaskId(difyDataSetConfigVO.getSyncMethod());
            timeTaskEntity.setExecuteContent(JSONObject.toJSON(contentModel).toString());
            timeTaskEntity.setExecuteCronExpression(difyDataSetConfigVO.getCron());
            timetaskService.create(timeTaskEntity);
        }

    }

    @Override
    public String createDocument(DifyBaseConfig difyBaseConfig, String datasetId, String documentName, DocumentText documentText) {
        // Returned unchanged if any step below throws, including a response without a document.
        String documentId = "";
        try {
            DifyDatasetsClient datasetsClient = DifyClientFactory.createDatasetsClient(difyBaseConfig.getDifyBaseUrl(), difyBaseConfig.getApiKey());
            // Built the same way as getDefaultProcessRule: extra spaces are removed, URLs and
            // emails are kept, and text is split at triple newlines into chunks of at most 512
            // tokens.
            ProcessRule.PreProcessingRule removeSpaces = ProcessRule.PreProcessingRule.builder()
                    .id("remove_extra_spaces").enabled(true).build();

            ProcessRule.PreProcessingRule removeUrls = ProcessRule.PreProcessingRule.builder()
                    .id("remove_urls_emails").enabled(false).build();
            ProcessRule.Segmentation segmentation = ProcessRule.Segmentation.builder()
                    .separator("\n\n\n").maxTokens(512).build();

            ProcessRule.Rules rules = ProcessRule.Rules.builder()
                    .preProcessingRules(Arrays.asList(removeSpaces, removeUrls)).segmentation(segmentation).build();
            ProcessRule customProcessRule = ProcessRule.builder().mode("custom").rules(rules).build();
            // The name gets a markdown suffix, so "guide" is sent as "guide.markdown". This text
            // path uses high_quality indexing, while the file path uses economy.
            CreateDocumentByTextRequest byTextRequest = CreateDocumentByTextRequest.builder()
                    .name(documentName + ".markdown")
                    .indexingTechnique("high_quality")
                    .docForm("text_model")
                    .docLanguage("Chinese")
                    .retrievalModel(getDefaultRetrievalModel())
                    .processRule(customProcessRule)
                    .text(documentText.getData())
                    .docType(".markdown").build();

            DocumentResponse documentResponse = datasetsClient.createDocumentByText(datasetId, byTextRequest);
            // The id of the created document is what callers later pass to appendSegments and
            // deleteDocument.
            documentId = documentResponse.getDocument().getId();
        }catch (Exception e){
            log.error("知识库创建出现错误！错误信息：{}", e.getMessage());
        }

        return documentId;
    }


    @Override
    public void appendSegments(DifyBaseConfig difyBaseConfig, String datasetId, String documentId, List<DocumentSegment> segments) {
        try {
            DifyDatasetsClient datasetsClient = DifyClientFactory.createDatasetsClient(difyBaseConfig.getDifyBaseUrl(), difyBaseConfig.getApiKey());
            // Segments map one to one, in list order, onto request entries; an empty list still
            // sends one request with no segments.
            List<CreateSegmentsRequest.SegmentInfo> listData = new ArrayList<>();
            segments.forEach(item->{
                // A segment without a keyword is sent with an empty keyword list.
                CreateSegmentsRequest.SegmentInfo segmentInfo = CreateSegmentsRequest.SegmentInfo.builder().content(item.getContent()).keywords(item.getKeyword() == null ? List.of() : List.of(item.getKeyword())).build();
                listData.add(segmentInfo);
            });

            // All segments go to the document in a single request, so one failure rejects the
            // whole batch.
            CreateSegmentsRequest segmentsRequest = CreateSegmentsRequest.builder().segments(listData).build();
            datasetsClient.createSegments(datasetId, documentId, segmentsRequest);
        }catch (Exception e){
            log.error("知识库创建出现错误！错误信息：{}", e.getMessage());
            // Unlike document creation, a failure here is rethrown, so the caller knows the
            // segments were not added.
            throw new RuntimeException(e.getMessage(), e);
        }

    }

    /**
     * 默认检索模型配置
     * @return
     */
    private RetrievalModel getDefaultRetrievalModel() {
        // Hybrid search with reranking, keeping the top 5 results; score thresholding is switched
        // on, but no threshold value is set here.
        RetrievalModel retrievalModel = new RetrievalModel();
        retrievalModel.setSearchMethod("hybrid_search");
        retrievalModel.setRerankingEnable(true);
        // The reranking mode is given the same string as the reranking model name below.
        retrievalModel.setRerankingMode("bge-reranker-v2-m3");
        retrievalModel.setRerankingModel(RetrievalModel.RerankingModel.builder()
                .rerankingModelName("bge-reranker-v2-m3")
                .rerankingProviderName("xinference")
                .build());
        retrievalModel.setTopK(5);
        retrievalModel.setScoreThresholdEnabled(true);
        return retrievalModel;
    }

    /**
     * 设置预处理格式
     * @return
     */
    private ProcessRule getDefaultProcessRule(){
        // Returns a new rule on each call, with the same settings as the one built inline in the
        // text createDocument.
        ProcessRule.PreProcessingRule removeSpaces = ProcessRule.PreProcessingRule.builder()
                .id("remove_extra_spaces").enabled(true).build();

        ProcessRule.PreProcessingRule removeUrls = ProcessRule.PreProcessingRule.builder()
                .id("remove_urls_emails").enabled(false).build();
        ProcessRule.Segmentation segmentation = ProcessRule.Segmentation.builder()
                .separator("\n\n\n").maxTokens(512).build();

        ProcessRule.Rules rules = ProcessRule.Rules.builder()
                .preProcessingRules(Arrays.asList(removeSpaces, removeUrls)).segmentation(segmentation).build();
        return ProcessRule.builder().mode("custom").rules(rules).build();
    }
    /**
     * 通过文件创建
     *
     * @param difyBaseConfig
     * @param datasetId
     * @param documentFile
     * @return
     */
    @Override
    public String createDocument(DifyBaseConfig difyBaseConfig, String datasetId, DocumentFile documentFile) {
        String documentId = "";
        try {
            DifyDatasetsClient datasetsClient = DifyClientFactory.createDatasetsClient(difyBaseConfig.getDifyBaseUrl(), difyBaseConfig.getApiKey());
            // No document name is set in the request for the file path; the uploaded File is
            // passed on its own to createDocumentByFile.
            CreateDocumentByFileRequest documentByFileRequest = CreateDocumentByFileRequest.builder()
                    .indexingTechnique("economy")
                    .docForm("text_model")
                    .docLanguage("Chinese").retrievalModel(getDefaultRetrievalModel())
                    .processRule(getDefaultProcessRule()).build();
            // The document URL is passed through escapePath and then opened as a local file path,
            // not fetched over the network.
            File file = new File(XSSEscape.escapePath(documentFile.getUrl()));
            DocumentResponse documentResponse = datasetsClient.createDocumentByFile(datasetId, documentByFileRequest, file);
            // As with the text path, a missing document in the response throws and leaves the
            // empty id to be returned.
            documentId = documentResponse.getDocument().getId();
        }catch (Exception e){
            log.error("知识库文件创建出现错误！错误信息：{}", e.getMessage());
        }

        return documentId;
    }
}
