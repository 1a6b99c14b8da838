package com.torvivo.www.net.model.bean

/** 部门 of the store, as deptList returns them. */
class DeptModel
