/*
 * Describes a file to add as a dataset document; Lombok generates accessors and a builder, and
 * getFileType derives the extension.
 */
package com.zenrelix.ai.dify.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import org.apache.commons.lang3.StringUtils;

@Data
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder
@ToString
public class DocumentFile {

    private String name;
    private String fileId;
    private String fileVersionId;
    private String url;
    private Integer fileSize;
    private String secondFilePath;
    private String fileDigest;


    /**
     * Uses name if it is not blank, else fileId; "report.v2.pdf" yields ".pdf", and a dotless name
     * yields an empty string without falling back to fileId.
     */
    public String getFileType(){
        if(StringUtils.isNotBlank(name)) {
            int dot = name.lastIndexOf('.');
            return dot >= 0 ? name.substring(dot) : "";
        }else if(StringUtils.isNotBlank(fileId)){
            int dot = fileId.lastIndexOf('.');
            return dot >= 0 ? fileId.substring(dot) : "";
        }else {
            return "";
        }
    }
}
