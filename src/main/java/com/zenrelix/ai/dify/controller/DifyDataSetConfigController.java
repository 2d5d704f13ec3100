/*
 * Exposes REST endpoints that keep knowledge-base settings as JSON in system config rows and push
 * content into a Dify dataset. Each stored row has the knowledge-base category and is found by
 * keyName. Its keyValue holds the serialized DifyDataSetConfigVO, which gains dataSetId and
 * documentId once the remote calls return them. create and initDocument call the dataset service
 * before saving a row, so a failed remote call returns before anything is written. synchronous,
 * uploadFile and appendSegments never read or write rows; they send data straight to a dataset.
 */
package com.zenrelix.ai.dify.controller;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.zenrelix.ai.dify.config.DifyConfig;
import com.zenrelix.ai.dify.dto.DifyBaseConfig;
import com.zenrelix.ai.dify.dto.DocumentFile;
import com.zenrelix.ai.dify.dto.DocumentSegment;
import com.zenrelix.ai.dify.dto.DocumentText;
import com.zenrelix.ai.dify.enmu.DifyCategoryEnum;
import com.zenrelix.ai.dify.service.DifyDatasetService;
import com.zenrelix.ai.dify.vo.DifyDataSetConfigVO;
import com.zenrelix.ai.dify.vo.DifyDataSetSynchronousVO;
import com.zenrelix.common.annotation.NotCheckLogin;
import com.zenrelix.common.base.ActionResult;
import com.zenrelix.common.constant.MsgCode;
import com.zenrelix.common.util.JsonUtil;
import com.zenrelix.common.util.RandomUtil;
import com.zenrelix.common.util.StringUtils;
import com.zenrelix.system.base.entity.SysConfigEntity;
import com.zenrelix.system.base.service.SysConfigService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Slf4j
@RestController
@RequestMapping("/ai/difyconfig/dataset")
public class DifyDataSetConfigController {

    @Autowired
    private SysConfigService sysConfigService;

    @Autowired
    private DifyDatasetService difyDatasetService;

    /**
     * Supplies fixed connection settings only to uploadFile; every other endpoint takes the URL
     * and key from the request body.
     */
    @Autowired
    private DifyConfig difyConfig;

    /**
     * 获取配置列表
     */
    @GetMapping("/list")
    public ActionResult list() {
        // Loads every knowledge-base row and parses each keyValue back into a VO, so the list
        // returns exactly the fields that create, update or initDocument serialized, apiKey
        // included.
        List<SysConfigEntity> list = sysConfigService.list(Wrappers.lambdaQuery(SysConfigEntity.class)
                .eq(SysConfigEntity::getCategory, DifyCategoryEnum.KNOWLEDGE_BASE.getCode()));

        List<DifyDataSetConfigVO> result = new ArrayList<>();

        for (SysConfigEntity sys : list) {
            DifyDataSetConfigVO vo = JsonUtil.getJsonToBean(sys.getKeyValue(),DifyDataSetConfigVO.class);
            result.add(vo);
        }

        return ActionResult.success(result);
    }


    /**
     * 获取某个配置
     */
    @GetMapping("/{keyName}")
    public ActionResult<DifyDataSetConfigVO> get(@PathVariable("keyName") String keyName) {
        // Stays null when no row matches, so an unknown keyName still returns success, with null
        // data instead of a failure.
        DifyDataSetConfigVO rs = null;

        List<SysConfigEntity> list = sysConfigService.list(Wrappers.lambdaQuery(SysConfigEntity.class)
                .eq(SysConfigEntity::getCategory, DifyCategoryEnum.KNOWLEDGE_BASE.getCode())
                .eq(SysConfigEntity::getKeyName, keyName)
        );
        if (CollectionUtil.isNotEmpty(list)) {
            // If several rows share the keyName, only the first one returned is used.
            SysConfigEntity entity = list.get(0);
            rs = JsonUtil.getJsonToBean(entity.getKeyValue(), DifyDataSetConfigVO.class);
        }

        return ActionResult.success(rs);
    }

    /**
     * 创建配置
     */
    @PostMapping
    public ActionResult create(@RequestBody DifyDataSetConfigVO difyDataSetConfigVO) {
        // keyName, name and dataSetName must each be non-blank; the first missing one is reported
        // and nothing else runs.
        if (StringUtils.isNull(difyDataSetConfigVO.getKeyName()) || StringUtils.isBlank(difyDataSetConfigVO.getKeyName())) {
            return ActionResult.fail("keyName作为配置唯一标识不允许为空！");
        }

        if (StringUtils.isNull(difyDataSetConfigVO.getName()) || StringUtils.isBlank(difyDataSetConfigVO.getName())) {
            return ActionResult.fail("name作为配置名不允许为空！");
        }

        if (StringUtils.isNull(difyDataSetConfigVO.getDataSetName()) || StringUtils.isBlank(difyDataSetConfigVO.getDataSetName())) {
            return ActionResult.fail("dataSetName作为知识库名不允许为空！");
        }

        // Rejects a keyName that already exists in this category before any remote call, so a
        // duplicate request never creates a dataset.
        List<SysConfigEntity> list = sysConfigService.list(Wrappers.lambdaQuery(SysConfigEntity.class)
                .eq(SysConfigEntity::getCategory, DifyCategoryEnum.KNOWLEDGE_BASE.getCode())
                .eq(SysConfigEntity::getKeyName, difyDataSetConfigVO.getKeyName()));

        if (CollectionUtil.isNotEmpty(list)) {
            return ActionResult.fail(MsgCode.EXIST002.get());
        }

        // Built from the request rather than DifyConfig, so each knowledge base can point at its
        // own server and key.
        DifyBaseConfig difyBaseConfig = DifyBaseConfig.builder()
                .difyBaseUrl(difyDataSetConfigVO.getDifyBaseUrl())
                .apiKey(difyDataSetConfigVO.getApiKey())
                .build();

        // 创建知识库
        String datasetId = difyDatasetService.createDataset(difyBaseConfig, difyDataSetConfigVO.getDataSetName(), difyDataSetConfigVO.getDescription());
        // An empty id means the remote creation failed; returning here leaves no row saved.
        if (StringUtils.isEmpty(datasetId)) {
            return ActionResult.fail("知识库创建失败！");
        }

        // 任务同步
        difyDatasetService.syncTimeTask(difyDataSetConfigVO);

        // The remote id is put on the VO so that it is serialized into keyValue along with the
        // request fields.
        difyDataSetConfigVO.setDataSetId(datasetId);

        String jsonObj = JsonUtil.getObjectToString(difyDataSetConfigVO);

        // The name and keyName columns copy the VO fields, which is what the keyName lookups in
        // the other endpoints match against.
        SysConfigEntity saveEntity = new SysConfigEntity();
        saveEntity.setCategory(DifyCategoryEnum.KNOWLEDGE_BASE.getCode());
        saveEntity.setName(difyDataSetConfigVO.getName());
        saveEntity.setKeyName(difyDataSetConfigVO.getKeyName());
        saveEntity.setKeyValue(jsonObj);

        sysConfigService.create(saveEntity);

        return ActionResult.success(MsgCode.SU005.get());
    }


    /**
     * 更新配置
     * 更新配置后需要刷新当前时间任务
     */
    @NotCheckLogin
    @PutMapping
    public ActionResult update(@RequestBody DifyDataSetConfigVO difyDataSetConfigVO) {

        // A keyName with no stored row returns a failure before anything is saved or synced.
        List<SysConfigEntity> list = sysConfigService.list(Wrappers.lambdaQuery(SysConfigEntity.class)
                .eq(SysConfigEntity::getCategory, DifyCategoryEnum.KNOWLEDGE_BASE.getCode())
                .eq(SysConfigEntity::getKeyName, difyDataSetConfigVO.getKeyName()));

        if (CollectionUtil.isEmpty(list)) {
            return ActionResult.fail(MsgCode.FA001.get());
        }

        SysConfigEntity saveEntity = list.get(0);

        // keyName and name are taken from the stored row and override the request, so an update
        // cannot rename an entry. Every other field, dataSetId included, is replaced by the
        // request's values.
        difyDataSetConfigVO.setKeyName(saveEntity.getKeyName());
        difyDataSetConfigVO.setName(saveEntity.getName());

        String jsonObj = JsonUtil.getObjectToString(difyDataSetConfigVO);

        saveEntity.setKeyValue(jsonObj);

        // The loaded entity keeps its stored id and columns and is passed back with only keyValue
        // replaced.
        sysConfigService.create(saveEntity);

        // 任务同步
        difyDatasetService.syncTimeTask(difyDataSetConfigVO);

        return ActionResult.success(MsgCode.SU005.get());
    }


    /**
     * 删除配置
     */
    @DeleteMapping("{keyName}")
    public ActionResult delete(@PathVariable("keyName") String keyName) {
        List<SysConfigEntity> list = sysConfigService.list(Wrappers.lambdaQuery(SysConfigEntity.class)
                .eq(SysConfigEntity::getCategory, DifyCategoryEnum.KNOWLEDGE_BASE.getCode())
                .eq(SysConfigEntity::getKeyName, keyName));

        // An unknown keyName still reports success, so repeated deletes give the same response.
        if (CollectionUtil.isEmpty(list)) {
            return ActionResult.success(MsgCode.SU005.get());
        }

        // Only the first matching row is removed. No remote call is made, so the dataset itself
        // stays on the server.
        sysConfigService.removeById(list.get(0).getId());

        return ActionResult.success(MsgCode.SU005.get());
    }


    /**
     * 初始化知识库
     */
    @PostMapping("/initDocument")
    public ActionResult initDocument(@RequestBody DifyDataSetConfigVO params) {
        // The lookup picks the path: with no match a new dataset is created from the request; with
        // a match the stored settings are reused.
        List<SysConfigEntity> list = sysConfigService.list(Wrappers.lambdaQuery(SysConfigEntity.class)
                .eq(SysConfigEntity::getCategory, DifyCategoryEnum.KNOWLEDGE_BASE.getCode())
                .eq(SysConfigEntity::getKeyName, params.getKeyName()));

        // Built from the request in both branches, so the request must carry the URL and key even
        // when a stored row exists.
        DifyBaseConfig difyBaseConfig = DifyBaseConfig.builder()
                .difyBaseUrl(params.getDifyBaseUrl())
                .apiKey(params.getApiKey())
                .build();

        DifyDataSetConfigVO data = null;
        if (CollectionUtil.isEmpty(list)) {
            // data is the request object itself, so the later setDataSetId and setDocumentId also
            // change params.
            data = params;
            // 创建知识库
            String datasetId = difyDatasetService.createDataset(difyBaseConfig, params.getDataSetName(), params.getDescription());
            if (StringUtils.isEmpty(datasetId)) {
                return ActionResult.fail("知识库创建失败！");
            }
            data.setDataSetId(datasetId);
        } else {
            SysConfigEntity sysConfigEntity = list.get(0);
            String jsonValue = sysConfigEntity.getKeyValue();
            // The row's keyName column is set over whatever the stored JSON holds.
            data = JsonUtil.getJsonToBean(jsonValue, DifyDataSetConfigVO.class);
            data.setKeyName(sysConfigEntity.getKeyName());
        }


        // 创建初始文档
        String documentId = difyDatasetService.createDocument(difyBaseConfig,
                data.getDataSetId(),
                RandomUtil.uuId(),
                new DocumentText("."));
        // The initial document is created with the single character "." as text, together with a
        // random UUID. An empty id means the call failed, and nothing is saved.
        if (StringUtils.isEmpty(documentId)) {
            return ActionResult.fail("知识库文档创建失败！");
        }

        // 写入数据库中
        data.setDocumentId(documentId);

        // A fresh entity without an id is built in both branches. Its keyValue now includes
        // documentId next to dataSetId.
        SysConfigEntity saveEntity = new SysConfigEntity();

        String jsonObj = JsonUtil.getObjectToString(data);

        saveEntity.setName(data.getName());
        saveEntity.setKeyName(data.getKeyName());
        saveEntity.setKeyValue(jsonObj);
        saveEntity.setCategory(DifyCategoryEnum.KNOWLEDGE_BASE.getCode());

        sysConfigService.create(saveEntity);

        return ActionResult.success(MsgCode.SU005.get());
    }


    /**
     * Serializes the request's data to JSON and sends it as one new text document, built with
     * "json" as its second argument, to the given dataset. Each call creates another document
     * under a new random UUID.
     */
    @PostMapping("/synchronous")
    public ActionResult synchronous(@RequestBody DifyDataSetSynchronousVO data) {
        // 处理数据

        String jsonData = JsonUtil.getObjectToString(data.getData());

        DifyBaseConfig difyBaseConfig = DifyBaseConfig.builder()
                .difyBaseUrl(data.getDifyBaseUrl())
                .apiKey(data.getApiKey())
                .build();

        String documentId = difyDatasetService.createDocument(difyBaseConfig, data.getDataSetId(), RandomUtil.uuId(), new DocumentText(jsonData, "json"));
        if (StringUtils.isEmpty(documentId)) {
            return ActionResult.fail("知识库文档创建失败！");
        }

        return ActionResult.success(MsgCode.SU005.get());
    }


    @NotCheckLogin
    @PostMapping("/uploadFile")
    public ActionResult uploadFile(@RequestBody DifyDataSetSynchronousVO data) {

        // Connection details always come from DifyConfig here, so the request's URL and key fields
        // are ignored and the configured server is targeted.
        DifyBaseConfig difyBaseConfig = DifyBaseConfig.builder()
                .difyBaseUrl(difyConfig.getDifyBaseUrl())
                .apiKey(difyConfig.getApiKey())
                .build();

        // The request's data is read as a DocumentFile description and passed whole to the file
        // variant of createDocument.
        DocumentFile documentFile = JsonUtil.getJsonToBean(data.getData(), DocumentFile.class);

        String documentId = difyDatasetService.createDocument(difyBaseConfig, data.getDataSetId(), documentFile);
        if (StringUtils.isEmpty(documentId)) {
            return ActionResult.fail("知识库文档创建失败！");
        }

        return ActionResult.success(MsgCode.SU005.get());
    }


    /**
     * The request's data is parsed as a list of maps, and each map becomes one segment whose
     * content is that map re-serialized as JSON, with an empty second argument. For example, data
     * [{"a":1},{"b":2}] yields two segments with content {"a":1} and {"b":2}.
     */
    @PostMapping("/appendSegments")
    public ActionResult appendSegments(@RequestBody DifyDataSetSynchronousVO data) {
        // 处理数据

        List<Map> jsonToList = JsonUtil.getJsonToList(data.getData(), Map.class);

        List<DocumentSegment> list = jsonToList.stream().map(item -> new DocumentSegment(JsonUtil.getObjectToString(item), "")).toList();

        DifyBaseConfig difyBaseConfig = DifyBaseConfig.builder()
                .difyBaseUrl(data.getDifyBaseUrl())
                .apiKey(data.getApiKey())
                .build();

        // Segments go to the existing document named by documentId in the request. Success is
        // returned whenever this call returns without throwing.
        difyDatasetService.appendSegments(difyBaseConfig, data.getDataSetId(), data.getDocumentId(), list);

        return ActionResult.success(MsgCode.SU005.get());
    }
}
