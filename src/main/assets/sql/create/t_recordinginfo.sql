create table T_RecordingInfo (date text, shape integer, color integer, remark integer, memo text)
